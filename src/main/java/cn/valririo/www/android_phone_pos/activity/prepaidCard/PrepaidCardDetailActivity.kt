/*
 * Looks up a prepaid card by number and shows its number, face value, balance and usage history.
 * The number can come from the in-app or system keyboard, a scan result, an event-bus message or
 * an NFC tag, and each of these paths passes it to queryPrepaidCard. That method chains a card
 * search, local checks on the card and its rule, and a usage-log request, and the loading
 * indicator stays up until the last callback. NFC tags arrive through foreground dispatch: it is
 * built in onCreate, enabled in onResume and disabled in onPause, and tags are delivered to
 * onNewIntent. The use-log array is held in a field that the inner list adapter reads directly.
 */
package cn.valririo.www.android_phone_pos.activity.prepaidCard

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.MifareClassic
import android.nfc.tech.NfcA
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.PrepaidCard
import cn.valririo.www.mo.PrepaidCardUseLog
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.HexUtil
import cn.valririo.www.util.NfcTagUtil
import cn.valririo.www.util.NumberUtil2

import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.UserSession
import app.repo.PrepaidCardRuleDao
import app.ui.ScanLauncher

import com.squareup.otto.Subscribe

import prepaid.PrepaidCardApi

import log.Logger

import callback.ApiCallback

import json.JsonParser

import java.io.IOException

class PrepaidCardDetailActivity: BaseActivity() {
    /**
     * Assigned from the layout's fragment in onCreate. The touch, clear, key and action handlers
     * all call it, so none of them may run before onCreate.
     */
    lateinit var keyboardFragment: GenNumberKeyboardFragment
    /**
     * Null until a usage-log query returns an array. It is stored reversed from the server order,
     * and UseLogAdapter indexes into it by list position.
     */
    private var useLogs: Array<PrepaidCardUseLog>? = null
    /**
     * Card number from the latest NFC read. It is shared by readMifareTag, onNewIntent and the
     * UI-thread blocks they post, and those blocks read it when they run, not when they are
     * posted.
     */
    private var data: String? = null
    /**
     * Built only when NFC is usable. onResume skips enabling dispatch while this is null.
     */
    private var mPendingIntent: PendingIntent? = null

    private var mIntentFilters: Array<IntentFilter>? = null

    private var mNfcAdapter: NfcAdapter? = null // NFC 适配器

    /**
     * Two alternatives with one technology each, so a tag matches if it supports either
     * MifareClassic or NfcA.
     */
    private var mTechLists: Array<Array<String>>? = null

    companion object

    /**
     * The pending intent relaunches this activity with SINGLE_TOP, so a tag seen while this screen
     * is on top goes to onNewIntent of the same instance instead of starting a new one.
     */
    private fun setupNfc() {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this)

        if (isNfcAvailable()) {
            val intent = Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            mPendingIntent = PendingIntent.getActivity(this, 0, intent, 0)

            val filter = IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
            filter.addCategory("*/*")
            mIntentFilters = arrayOf(filter)

            val tech1 = arrayOf(MifareClassic::class.java.name)
            val tech2 = arrayOf(NfcA::class.java.name)
            mTechLists = arrayOf(tech1, tech2)
        }
    }

    /**
     * Checked again on every call. NFC turned off in settings stops dispatch from being enabled at
     * the next resume, and the two listed device models never use this dispatch.
     */
    private fun isNfcAvailable(): Boolean = mNfcAdapter != null && mNfcAdapter!!.isEnabled && AppConfig.deviceModel != "chinaums" && AppConfig.deviceModel != "landiA8"

    /**
     * Shows loading, then returns early with a toast on each failed step in this order: request
     * error, unsuccessful response, no card in "data", enable == 0, status == 1, no local rule,
     * rule.enable == -1. Only a card that passes every step gets its fields filled and its logs
     * requested.
     */
    private fun queryPrepaidCard(num: String) {
        showLoading()
        PrepaidCardApi.searchCard(this, num, object : ApiCallback {
            override fun error(error: ApiRespondData<*>?) {
                dismissLoading()
                showToast(error?.allErrorMessage)
            }

            override fun success(respond: ApiRespondData<*>) {
                if (!respond.isSuccess) {
                    dismissLoading()
                    showToast(respond.allErrorMessage)
                    return
                }

                // A response with no raw body ends silently; only the loading indicator is
                // dismissed.
                val jsonStr = respond.raw ?: run {
                    dismissLoading()
                    return
                }

                val prepaidCard = JsonParser.parseObject(jsonStr, "data", PrepaidCard::class.java)
                if (prepaidCard == null) {
                    dismissLoading()
                    clearCardDetail()
                    showToast(getString(R.string.prepaid_card_can_not_find))
                    return
                }

                Logger.log(logTag + prepaidCard)

                if (prepaidCard.enable == 0) {
                    dismissLoading()
                    showToastById(R.string.the_card_is_not_activated)
                    return
                }

                // A null status counts as usable, and so does any status other than 1.
                if (prepaidCard.status != null) {
                    if (prepaidCard.status == 1) {
                        dismissLoading()
                        showToastById(R.string.prepare_card_disabled)
                        return
                    }
                }

                // Looks up the card's rule in the local table by ruleUid and uses the first
                // matching row. A missing rule and a disabled rule show the same message.
                val rules = PrepaidCardRuleDao.getInstance().query("uid=?", arrayOf(prepaidCard.ruleUid.toString() + ""))
                if (rules == null || rules.size <= 0) {
                    dismissLoading()
                    showToastById(R.string.prepaid_card_rule_disable)
                    return
                }

                val rule = rules[0]
                if (rule.enable == -1) {
                    dismissLoading()
                    showToastById(R.string.prepaid_card_rule_disable)
                    return
                }

                findViewById<TextView>(R.id.num_tv).text = prepaidCard.cardNumber
                // Face value comes from the rule's cardAmount, but the balance comes from the card
                // itself.
                findViewById<TextView>(R.id.face_value_tv).text = CurrencyConfig.symbol + NumberUtil2.formatAmount(rule.cardAmount)
                findViewById<TextView>(R.id.sell_price_tv).text = CurrencyConfig.symbol + NumberUtil2.formatAmount(prepaidCard.balance)

                // The second request starts only after the card's fields are on screen. If it
                // fails, the detail area is hidden again, while the number and amount text stays
                // as written.
                PrepaidCardApi.queryUseLogs(this@PrepaidCardDetailActivity, prepaidCard.cardNumber, object : ApiCallback {
                    override fun error(error: ApiRespondData<*>?) {
                        dismissLoading()
                        clearCardDetail()
                        showToast(error?.allErrorMessage)
                    }

                    override fun success(respond: ApiRespondData<*>?) {
                        dismissLoading()

                        // Any result that is not an array of use logs, including null, becomes
                        // null and goes to clearCardDetail below.
                        useLogs = respond?.result as? Array<PrepaidCardUseLog>

                        if (useLogs != null) {
                            // Reversed in place, so the last entry the server sent is shown at the
                            // top of the list.
                            useLogs?.reverse()
                            findViewById<ListView>(R.id.history_lv).adapter = UseLogAdapter()
                            findViewById<LinearLayout>(R.id.detail_ll).visibility = View.VISIBLE
                        } else {
                            clearCardDetail()
                        }

                        dismissLoading()
                    }
                })
            }
        })
    }

    /**
     * Runs only for tags listing MifareClassic. It connects, takes the UID from the intent extra
     * and turns it into a 10-digit decimal card number with its byte order reversed. Any exception
     * is only printed, and the finally block always tries to close the tag.
     */
    private fun readMifareTag(tag: Tag, intent: Intent) {
        if (tag.techList.any { it.contains("MifareClassic") }) {
            val mfc = MifareClassic.get(tag)
            try {
                mfc!!.connect()

                val ID = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID)
                val ID16 = HexUtil.bytesToHex(ID)
                // Parsed as base 16, then cut to 32 bits by toInt, so a four-byte UID fits
                // exactly.
                val ID10 = ID16.toLong(16).toInt()

                Logger.log("chl", "before === $ID10")

                // 反转卡号的字节顺序
                val r24 = ID10 shr 24 and 0xFF
                // Each mask moves one byte to the mirror position. Example: UID bytes 01 02 03 04
                // give 0x01020304, which becomes 0x04030201 = 67305985.
                val r8 = ID10 shr 8 and 0xFF00
                val l8 = ID10 shl 8 and 0xFF0000
                val l24 = ID10 shl 24 and -0x1000000
                val sTemp = Integer.toHexString(r24 or r8 or l8 or l24)
                // toHexString reads the int as unsigned, so the value lies between 0 and
                // 4294967295 and has at most 10 digits. The loop left-pads with zeros, so 67305985
                // becomes "0067305985".
                data = sTemp.toLong(16).toString() + ""
                if (data!!.length < 10) {
                    val s = StringBuilder()
                    for (i in 0 until 10 - data!!.length) {
                        s.append("0")
                    }
                    data = s.toString() + data
                }
                // 如果data不为空，就走以下流程
                if (!TextUtils.isEmpty(data)) {
                    Logger.log("onNewIntent", "data=$data")
                    Logger.log("onNewIntent", "data=$data")
                    // Holding the same card again does not query again while the field already
                    // shows that number.
                    if (findViewById<EditText>(R.id.keyword_et).text.toString() != data) {
                        runOnUiThread {
                            findViewById<EditText>(R.id.keyword_et).setText(data)
                            findViewById<EditText>(R.id.keyword_et).setSelection(findViewById<EditText>(R.id.keyword_et).length())
                            queryPrepaidCard(findViewById<EditText>(R.id.keyword_et).text.toString())
                        }
                    }
                }
                Logger.log("chl", "data === $data")
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    mfc?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } else {
            Logger.log("chl", "不支持MifareClassic")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Puts the "qrCode" extra into the field, hides the custom keyboard and queries at once.
        // The data intent is assumed non-null here.
        if (requestCode == 58 && resultCode == RESULT_OK) {
            findViewById<EditText>(R.id.keyword_et).setText(data!!.getStringExtra("qrCode"))

            findViewById<EditText>(R.id.keyword_et).setSelection(findViewById<EditText>(R.id.keyword_et).length())

            findViewById<LinearLayout>(R.id.keyboard_ll).visibility = LinearLayout.GONE

            queryPrepaidCard(findViewById<EditText>(R.id.keyword_et).text.toString())
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prepaid_card_detail)
        registerBus()

        // Sets the base class's scanner flag; scanned input reaches onKeyboardEvent through the
        // bus registered just above.
        scannerEnabled = true

        findViewById<EditText>(R.id.keyword_et).setOnEditorActionListener { _, actionId, event ->
            if ((event == null || event.action == KeyEvent.ACTION_DOWN) && (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
                queryPrepaidCard(findViewById<EditText>(R.id.keyword_et).text.toString())
                // the next card read replaces this number, as on the card sale
                findViewById<EditText>(R.id.keyword_et).selectAll()
                true
            } else {
                false
            }
        }

        // Always returns true, which consumes the touch. Without the checked permission, the first
        // tap hides the system keyboard and shows the custom one; later taps only move the cursor
        // to the end.
        findViewById<EditText>(R.id.keyword_et).setOnTouchListener { v, event ->
            if (event != null) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (!UserSession.hasAuth(1356752201808131018L) && findViewById<LinearLayout>(R.id.keyboard_ll).visibility == LinearLayout.GONE) {
                        ClickUtil.hideSoftKeyboard(findViewById<EditText>(R.id.keyword_et))
                        findViewById<LinearLayout>(R.id.keyboard_ll).visibility = LinearLayout.VISIBLE
                        keyboardFragment.setInputView(findViewById<EditText>(R.id.keyword_et))
                    } else {
                        if (findViewById<EditText>(R.id.keyword_et).length() > 0) {
                            findViewById<EditText>(R.id.keyword_et).setSelection(findViewById<EditText>(R.id.keyword_et).length())
                        }

                        keyboardFragment.setFirstInput(false)
                    }
                }
            }
            true
        }

        findViewById<EditText>(R.id.keyword_et).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

            // The clear icon is visible only while the field has text. INVISIBLE keeps its space
            // in the layout.
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null && editable.length > 0) {
                    findViewById<ImageView>(R.id.clear_iv).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.clear_iv).visibility = View.INVISIBLE
                }
            }
        })

        // Clears the field through the keyboard fragment instead of setting the text directly. It
        // reopens the custom keyboard when the user lacks the permission.
        findViewById<ImageView>(R.id.clear_iv).setOnClickListener {
            keyboardFragment.setInputView(findViewById<EditText>(R.id.keyword_et))

            keyboardFragment.resetInput()

            if (!UserSession.hasAuth(1356752201808131018L) && findViewById<LinearLayout>(R.id.keyboard_ll).visibility == LinearLayout.GONE) {
                findViewById<LinearLayout>(R.id.keyboard_ll).visibility = LinearLayout.VISIBLE
            }
        }

        findViewById<ImageView>(R.id.scan_iv).setOnClickListener {
            ScanLauncher.startScan(this, 0)
        }

        keyboardFragment = supportFragmentManager.findFragmentById(R.id.keyboard_f) as GenNumberKeyboardFragment

        keyboardFragment.setActionType(10)
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                // "OK" queries only when the field is not empty and hides the custom keyboard.
                // "SYSTEM_KEYBOARD" swaps it for the soft keyboard.
                if (actionData == "OK") {
                    if (findViewById<EditText>(R.id.keyword_et).length() > 0) {
                        findViewById<LinearLayout>(R.id.keyboard_ll).visibility = LinearLayout.GONE

                        queryPrepaidCard(findViewById<EditText>(R.id.keyword_et).text.toString())
                    }
                } else if (actionData == "SYSTEM_KEYBOARD") {
                    findViewById<LinearLayout>(R.id.keyboard_ll).visibility = LinearLayout.GONE

                    ClickUtil.showSoftKeyboard(findViewById<EditText>(R.id.keyword_et))
                }
            }
        })
        keyboardFragment.setInputView(findViewById<EditText>(R.id.keyword_et))

        // Users with this permission start with the custom keyboard hidden, and the same check in
        // the touch and clear handlers keeps it from reopening.
        if (UserSession.hasAuth(1356752201808131018L)) {
            findViewById<LinearLayout>(R.id.keyboard_ll).visibility = LinearLayout.GONE
        }

        // Runs last, after the views and fragment exist. It only prepares the objects, and
        // onResume enables the dispatch.
        setupNfc()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Keys go to the custom keyboard first while it is visible. Only keys it does not handle
        // reach the default handling.
        if (keyboardFragment.isVisible && keyboardFragment.handleKeyCode(keyCode)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        // Drops bus events while the screen is finishing or not active, so a scan cannot change
        // the field in the background.
        if (isFinishing || !active) {
            return
        }

        // Only type 0 events with a non-empty number are used. They replace the field text and
        // query directly.
        if (event.type == 0 && event.data != null && event.data.isNotEmpty()) {
            findViewById<EditText>(R.id.keyword_et).setText(event.data)
            findViewById<EditText>(R.id.keyword_et).setSelection(findViewById<EditText>(R.id.keyword_et).length())
            queryPrepaidCard(event.data)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Gets the tag from the intent extra, which is expected to be present. The "PDA" device
        // model decodes the UID in readMifareTag, and other models read the number with
        // NfcTagUtil.
        if (intent != null && (NfcAdapter.ACTION_TECH_DISCOVERED == intent.action || NfcAdapter.ACTION_TAG_DISCOVERED == this.intent.action)) {
            //获取标签实例
            val tag: Tag = intent.getParcelableExtra<Parcelable?>(NfcAdapter.EXTRA_TAG)!! as Tag

            if ("PDA" == AppConfig.deviceModel) {
                readMifareTag(tag, intent)
            } else {
                data = NfcTagUtil.readCardNo(tag)
                if (!TextUtils.isEmpty(data)) {
                    Logger.log("onNewIntent", "data=$data")
                    if (findViewById<EditText>(R.id.keyword_et).text.toString() != data) {
                        runOnUiThread {
                            findViewById<EditText>(R.id.keyword_et).setText(data)
                            findViewById<EditText>(R.id.keyword_et).setSelection(findViewById<EditText>(R.id.keyword_et).length())
                            queryPrepaidCard(findViewById<EditText>(R.id.keyword_et).text.toString())
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (isNfcAvailable()) {
            // Foreground dispatch must stop before the activity leaves the foreground, so it is
            // turned off on every pause where it could have been on.
            mNfcAdapter?.disableForegroundDispatch(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (isNfcAvailable()) {
            val pendingIntent = mPendingIntent
            if (pendingIntent != null) {
                // Enabled on each resume, which pairs it with the disable in onPause. The filters
                // and tech lists limit which tags come here.
                mNfcAdapter?.enableForegroundDispatch(this, pendingIntent, mIntentFilters, mTechLists)
            }
        }
    }

    /**
     * Hides the detail area and drops the list adapter. The number and amount text views keep
     * their old values.
     */
    fun clearCardDetail() {
        findViewById<LinearLayout>(R.id.detail_ll).visibility = View.INVISIBLE
        findViewById<ListView>(R.id.history_lv).adapter = null
    }

    inner class UseLogAdapter: BaseAdapter() {
        /**
         * Taken from the activity, since this is an inner class.
         */
        private val d: LayoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Reuses a recycled row when the list supplies one; otherwise it inflates a new row.
            val convertView: View = convertView ?: d.inflate(R.layout.adapter_prepaid_card_used_history, parent, false)

            // The date is the first ten characters of datetime and the time is everything from
            // index 11, which skips the character in between. Any datetime shorter than 11
            // characters would throw here.
            convertView.findViewById<TextView>(R.id.date_tv).text = useLogs!![position].datetime.substring(0, 10)

            convertView.findViewById<TextView>(R.id.time_tv).text = useLogs!![position].datetime.substring(11)

            convertView.findViewById<TextView>(R.id.pay_money_tv).text = getString(R.string.consume) + CurrencyConfig.symbol + NumberUtil2.formatAmount(useLogs!![position].usedBalance)

            convertView.findViewById<TextView>(R.id.balance_tv).text = getString(R.string.balance) + CurrencyConfig.symbol + NumberUtil2.formatAmount(useLogs!![position].afterUsedBalance)

            return convertView
        }

        override fun getCount(): Int {
            // Reports an empty list while no logs have been loaded.
            return if (useLogs == null) 0 else useLogs!!.size
        }

        override fun getItem(position: Int): Any = useLogs!![position]

        override fun getItemId(position: Int): Long = position.toLong()

    }
}
