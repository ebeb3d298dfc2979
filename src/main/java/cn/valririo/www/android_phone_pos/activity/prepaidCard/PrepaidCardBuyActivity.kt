/*
 * Lets the user look up prepaid cards by number and gather them into a purchase list before going
 * on to payment. A number can be typed on a number keyboard fragment or the system keyboard, or it
 * can come from bus input events, a scan result carrying a qrCode extra, or an NFC tag. Each of
 * these paths ends in searchCard, which queries the server through PrepaidCardApi. An accepted
 * card is checked against its locally stored rule, put at the head of cachedCards, selected, and
 * shown through a rebuilt PrepaidCardAdapter. List taps toggle selection, and refreshTotals
 * redraws the amount and count. The list, selection and totals live in the base class.
 */
package cn.valririo.www.android_phone_pos.activity.prepaidCard

import android.app.Activity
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
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.PrepaidCard
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.HexUtil
import cn.valririo.www.util.NfcTagUtil
import cn.valririo.www.util.NumberUtil2
import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.UserSession
import app.repo.PrepaidCardRuleDao
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import app.ui.ScanLauncher
import com.squareup.otto.Subscribe
import java.io.IOException
import kotlinx.android.synthetic.main.activity_prepaid_card_buy.*
import prepaid.PrepaidCardAdapter
import prepaid.PrepaidCardApi
import log.Logger
import callback.ApiCallback

class PrepaidCardBuyActivity : BasePrepaidCardBuyActivity(), View.OnClickListener {

    lateinit var keyboardFragment: GenNumberKeyboardFragment
    /**
     * Time of the last accepted bus input, used to drop reads that arrive within 500 ms of the
     * previous one.
     */
    private var lastInputTime: Long = 0
    /**
     * Last card number read from an NFC tag, written by onNewIntent or readMifareClassic before it
     * is copied into keyword_et.
     */
    private var scannedData: String? = null   // 读卡内容
    /**
     * NFC foreground-dispatch settings, built by initNfc only when isNfcAvailable is true, and
     * otherwise left null.
     */
    private var nfcPendingIntent: PendingIntent? = null
    private var nfcIntentFilters: Array<IntentFilter>? = null
    private var nfcAdapter: NfcAdapter? = null
    private var nfcTechLists: Array<Array<String>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prepaid_card_buy)
        registerBus()
        scannerEnabled = true

        keyword_et.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            // The Enter ending a read is used up both ways, so the field keeps the focus for the next read.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                // A soft-keyboard action passes a null event, and a hardware Enter arrives as both
                // DOWN and UP, so checking for null or DOWN runs the search once per press.
                if (event == null || event.action == KeyEvent.ACTION_DOWN) searchCard(keyword_et.text.toString())
                return@OnEditorActionListener true
            }

            false
        })

        keyword_et.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                Logger.info("event: $event")
                // Every touch is consumed (the method returns true), so the EditText's own
                // handling does not run; the caret is moved to the end by hand instead.
                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    // Without this authority, the first touch swaps the system keyboard for the
                    // custom number panel. A touch while the panel is already showing only moves
                    // the caret.
                    if (!UserSession.hasAuth(1356752201808131018L)) {
                        if (keyboard_ll.visibility == View.GONE) {
                            ClickUtil.hideKeyboard(keyword_et)
                            keyboard_ll.visibility = View.VISIBLE

                            keyboardFragment.setInputView(keyword_et)
                            return true
                        } else {
                            if (keyword_et.length() > 0) {
                                keyword_et.setSelection(keyword_et.length())
                            }
                        }
                    } else {
                        if (keyword_et.length() > 0) {
                            keyword_et.setSelection(keyword_et.length())
                        }
                    }

                    // Presumably makes the next key append to the current text instead of
                    // replacing it; the fragment's code is not shown.
                    keyboardFragment.setFirstInput(false)
                }

                return true
            }
        })

        keyword_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    // The clear icon is shown only while the field holds text. INVISIBLE keeps its
                    // layout space, so the field does not shift.
                    clear_iv.visibility = View.VISIBLE
                } else {
                    clear_iv.visibility = View.INVISIBLE
                }
            }

        })

        clear_iv.setOnClickListener(this)
        right_iv.setOnClickListener(this)
        scan_iv.setOnClickListener(this)
        batch_buy_tv.setOnClickListener(this)
        detail_tv.setOnClickListener(this)
        buy_btn.setOnClickListener(this)

        // The selected state of the title icon shows whether a customer is attached to the current
        // sale; onActivityResult refreshes it.
        if (UserSession.session.sellingData.sdkCustomer == null) {
            right_iv.isSelected = false
        } else {
            right_iv.isSelected = true
        }

        // A tap toggles the card's membership in selectedCards. The adapter is then notified and
        // the totals are redrawn, so the list and the amount stay in step.
        prepaid_card_list.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (selectedCards.contains(cachedCards[position])) {
                selectedCards.remove(cachedCards[position])
            } else {
                selectedCards.add(cachedCards[position])
            }

            helper?.notifyDataSetChanged()

            refreshTotals()
        }

        // The keyboard fragment comes from the layout and is assigned here, before any touch, key
        // or click that reaches keyboardFragment can be dispatched.
        keyboardFragment = supportFragmentManager.findFragmentById(R.id.keyboard_f) as GenNumberKeyboardFragment
        keyboardFragment.setActionType(10)
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                // "OK" searches only when the field is non-empty. "SYSTEM_KEYBOARD" hides the
                // number panel and raises the system keyboard instead.
                if (actionData == "OK") {
                    if (keyword_et.length() > 0) {
                        searchCard(keyword_et.text.toString())
                    }
                } else if (actionData == "SYSTEM_KEYBOARD") {
                    keyboard_ll.visibility = View.GONE

                    ClickUtil.showKeyboard(keyword_et)
                }
            }
        })

        keyboardFragment.setInputView(keyword_et)

        // Users holding this authority type on the system keyboard, so the custom panel starts
        // hidden.
        if (UserSession.hasAuth(1356752201808131018L)) {
            keyboard_ll.visibility = View.GONE
        }

        m1CardEnabled = true
        initNfc()
    }

    @Subscribe
    fun onInputEvent(inputEvent: InputEvent) {
        // Bus events can arrive after the screen has left the foreground or while it is finishing;
        // these are ignored so they cannot touch the views.
        if (!active || isFinishing) {
            return
        }

        val data = inputEvent.data
        Logger.info("onInputEvent data = $data")

        when (inputEvent.type) {
            0, 1, 5 -> {
                // While m1CardRunning is set, bus input is dropped so it cannot overwrite a card
                // read already in progress.
                if (m1CardRunning) {
                    return
                }
                if (System.currentTimeMillis() - lastInputTime < 500) {
                    return
                }

                lastInputTime = System.currentTimeMillis()
                // Empty data, and a read equal to the current text, are skipped. Re-reading the
                // same card therefore does not start a second query. The UI work is posted with
                // runOnUiThread because the bus delivers events on the posting thread.
                if (data != null && data != "" && keyword_et.text.toString() != data) {
                    runOnUiThread {
                        keyword_et.setText(data)
                        keyword_et.setSelection(keyword_et.length())
                        searchCard(keyword_et.text.toString())
                    }
                }
            }
            else -> {}
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While the number keyboard is visible it gets the first chance at hardware keys. Keys it
        // does not handle fall through to the normal activity handling.
        if (keyboardFragment.isVisible && keyboardFragment.handleKeyCode(keyCode)) {
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    fun onKeyboardEvent(keyboardEvent: InputEvent) {
        if (isFinishing) return
        if (!active) return
        when (keyboardEvent.type) {
            0 -> {
                if (keyboardEvent.data!=null && keyboardEvent.data.isNotEmpty()) {
                    keyword_et.setText(keyboardEvent.data)
                    keyword_et.setSelection(keyword_et.length())

                    // Type 0 carries a typed keyword. It is written into the field and searched
                    // the same way a bus scan is.
                    searchCard(keyboardEvent.data?:"")
                }
            }
            else -> {}
        }
    }

    private fun searchCard(keyword: String) {
        // The guard checks the field, not the keyword argument, so every caller must write the
        // keyword into keyword_et first. selectAll lets the next read replace the old number.
        if (keyword_et.length() > 0) {
            keyword_et.selectAll()

            queryPrepaidCard(keyword)

            ClickUtil.hideKeyboard(keyword_et)
        }
    }

    private fun queryPrepaidCard(number: String) {
        showLoading()

        // The success callback checks the card in this order: response failure, an enable value of
        // 1 (already active), a status of 1 (disabled), a missing or disabled rule, expiry, and
        // duplication. Each rejection shows its own toast and leaves the list unchanged.
        PrepaidCardApi.query(this, number, object : ApiCallback {
            override fun success(response: ApiRespondData<*>) {
                dismissLoading()
                if (!response.isSuccess) {
                    showToast(response.allErrorMessage)
                    return
                }

                val card = response.result as? PrepaidCard

                if (card != null) {
                    Logger.info("${logTag}$card")
                    if (card.enable == 1) {
                        showToast(card.cardNumber + getString(R.string.prepaid_card_is_active))
                        return
                    }
                    if(card.status!=null && card.status==1){
                        showToastById(R.string.prepare_card_disabled)
                        return
                    }

                    // The card's rule is taken from the local rule table by ruleUid. If no row
                    // matches, or the first row has enable -1, the card cannot be bought.
                    val rules = PrepaidCardRuleDao.getInstance().query("uid=?", arrayOf("${card.ruleUid}"))
                    if (rules==null || rules.size<=0) {
                        showToastById(R.string.prepaid_card_rule_disable)
                        return
                    }
                    if(rules[0].enable==-1){
                        showToastById(R.string.prepaid_card_rule_disable)
                        return
                    }

                    card.sdkPrepaidCardRule = rules[0]

                    val endDateTime = card.sdkPrepaidCardRule.endDateTime
                    // An empty endDateTime means the rule never expires. Otherwise the card is
                    // refused once the current time is no longer before the end time; a time equal
                    // to the end already counts as expired.
                    if (!TextUtils.isEmpty(endDateTime) && !DateUtil2.isBefore(DateUtil2.getCurrentDateTime(), endDateTime)) {
                        showToast(getString(R.string.prepaid_card_expired))
                        return
                    }
                    // Cards are matched by cardNumber, so a number already in the list is refused
                    // even when the server returns a new object for it.
                    var exits = false
                    if (cachedCards.size > 0) {
                        for (c in cachedCards) {
                            if (c.cardNumber == card.cardNumber) {
                                exits = true
                                break
                            }
                        }
                    }
                    if (exits) {
                        showToast(getString(R.string.card_already_in_list))
                        return
                    }
                    // A new card goes to the top of the list and is selected automatically. A
                    // fresh adapter is then bound over the same two lists, and the keyboard and
                    // bottom panels are hidden so the list has room.
                    cachedCards.add(0, card)
                    selectedCards.add(card)

                    refreshTotals()

                    helper = PrepaidCardAdapter(this@PrepaidCardBuyActivity, cachedCards, selectedCards)
                    prepaid_card_list.adapter = helper
                    keyboard_ll.visibility = View.GONE
                    bottom_rl.visibility = View.GONE
                } else {
                    showToast(getString(R.string.prepaid_card_can_not_find))
                }
            }

            override fun error(response: ApiRespondData<*>) {
                // On an error response only the loading indicator is removed, and no message is
                // shown here.
                dismissLoading()
            }
        })
    }

    private fun refreshTotals() {
        // totalAmount comes from the base class. It is formatted with the currency symbol in
        // front, and the card count is the size of selectedCards, not of the whole list.
        amount_tv.text = CurrencyConfig.symbol + NumberUtil2.format(totalAmount)
        cnt_tv.text = getString(R.string.total_card_cnt, selectedCards.size)
    }

    @Subscribe
    override fun onHttpRespond(httpRequestEvent: ApiRespondData<*>) {
        super.onHttpRespond(httpRequestEvent)
    }

    @Subscribe
    override fun onLoadingEvent(loadingEvent: LoadingEvent) {
        super.onLoadingEvent(loadingEvent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 58 must return RESULT_OK with a qrCode extra. data is dereferenced with !!, so a
        // successful result without an Intent would throw.
        if (requestCode == 58) {
            if (resultCode == Activity.RESULT_OK) {
                keyword_et.setText(data!!.getStringExtra("qrCode"))
                keyword_et.setSelection(keyword_et.length())

                keyboard_ll.visibility = View.GONE

                searchCard(keyword_et.text.toString())
            }
        } else if (requestCode == 27 || requestCode == CustomerDetailActivityNew.getRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                if (UserSession.session.sellingData.sdkCustomer == null) {
                    right_iv.isSelected = false
                } else {
                    right_iv.isSelected = true
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.clear_iv -> {
                // Clearing goes through the keyboard fragment so that its input state is reset
                // along with the field. The number panel is reopened only for users without the
                // system-keyboard authority.
                keyboardFragment.setInputView(keyword_et)
                keyboardFragment.resetInput()
                if (!UserSession.hasAuth(1356752201808131018L)) {
                    if (keyboard_ll.visibility == View.GONE) {
                        keyboard_ll.visibility = View.VISIBLE
                    }
                }
            }
            R.id.right_iv -> {
                onTitleRightClick(v)
            }
            R.id.scan_iv -> {
                ScanLauncher.startScan(this, 0)
            }
            R.id.detail_tv -> {
                ActivityNavigator.openDetail(this)
            }
            R.id.batch_buy_tv -> {
                // The batch buy screen replaces this one, so the current list is dropped.
                ActivityNavigator.startBatchBuy(this)
                finish()
            }
            R.id.buy_btn -> {
                // Payment needs at least one selected card. The amount passed on is the base
                // class's totalAmount for the current selection.
                if (selectedCards.size == 0) {
                    showToast(ResourceUtil.getString(R.string.pls_choose_prepaid_card))
                    return
                }
                ActivityNavigator.startPayment(this, totalAmount, 6, true, listOf(guider), null)
            }
        }
    }

    override fun onTitleRightClick(v: View?) {
        // With a customer attached, the title icon opens that customer's details; otherwise it
        // opens customer search.
        if (UserSession.session.sellingData.sdkCustomer != null) {
            val intent = Intent(this, CustomerDetailActivityNew::class.java)
            intent.putExtra("sdkCustomer", UserSession.session.sellingData.sdkCustomer)
            intent.putExtra("target", 0)
            ActivityNavigator.startIntent(this, intent)
        } else {
            ActivityNavigator.goToCustomerSearch(this)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent != null) {
            if (NfcAdapter.ACTION_TECH_DISCOVERED == intent.action || NfcAdapter.ACTION_TAG_DISCOVERED == this.intent.action) {
                // The tag extra is dereferenced with !!, so an intent that matches these actions
                // must carry EXTRA_TAG.
                val tag = intent.getParcelableExtra<Parcelable>(NfcAdapter.EXTRA_TAG)!! as Tag

                // On the "PDA" device model, the card number comes from the tag ID through
                // readMifareClassic. Every other model uses NfcTagUtil.readCardNo.
                if ("PDA" == AppConfig.deviceModel) {   //M1卡
                    readMifareClassic(tag, intent)
                } else {
                    scannedData = NfcTagUtil.readCardNo(tag)

                    if (!TextUtils.isEmpty(scannedData)) {
                        Logger.debug("onNewIntent", "data=" + scannedData)
                        if (keyword_et.text.toString() != scannedData) {
                            runOnUiThread {
                                keyword_et.setText(scannedData)
                                keyword_et.setSelection(keyword_et.length())

                                searchCard(keyword_et.text.toString())
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Foreground dispatch must be turned off before the activity leaves the foreground. It
        // uses the same availability check as onResume so that the on and off calls stay paired.
        if (isNfcAvailable()) {
            nfcAdapter!!.disableForegroundDispatch(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (isNfcAvailable() && nfcPendingIntent != null) {
            // While this activity is in front, matching tags are delivered to it ahead of other
            // apps.
            nfcAdapter!!.enableForegroundDispatch(
                this,
                nfcPendingIntent,
                nfcIntentFilters,
                nfcTechLists
            )
        }
    }

    private fun initNfc() {//初始化NFC设备
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        if (isNfcAvailable()) {
            // SINGLE_TOP sends a tag to onNewIntent of the running instance instead of starting a
            // new copy of this screen.
            nfcPendingIntent = PendingIntent.getActivity(
                this, 0, Intent(this, PrepaidCardBuyActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0
            )
            val ndef = IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
            ndef.addCategory("*/*")
            nfcIntentFilters = arrayOf(ndef)
            // Each inner array is one technology that must be present, and the outer array is a
            // list of alternatives. A tag supporting either MifareClassic or NfcA therefore
            // matches.
            nfcTechLists = arrayOf(arrayOf<String>(MifareClassic::class.java.name), arrayOf<String>(
                NfcA::class.java.name
            ))
        }
    }

    private fun isNfcAvailable(): Boolean {//检查手机NFC是否可用
        return if (nfcAdapter != null) {
            // NFC counts as unavailable when there is no adapter, when it is switched off, or when
            // the device model is "chinaums" or "landiA8". On those models dispatch is never
            // configured.
            nfcAdapter!!.isEnabled && "chinaums" != AppConfig.deviceModel && "landiA8" != AppConfig.deviceModel
        } else false
    }

    private fun readMifareClassic(tag: Tag, intent: Intent) {//部分PDA特殊处理M1卡的数据
        var mfc: MifareClassic? = null
        val techlist: Array<out String?> = tag.getTechList()
        // Tags without MifareClassic in their tech list are ignored, and the field is left
        // untouched.
        val includesMifareClassic = techlist.any { it?.contains("MifareClassic") == true }
        if (!includesMifareClassic) {
            Logger.debug("chl", "不支持MifareClassic")
            return
        } else {
            mfc = MifareClassic.get(tag)
        }
        try {
            mfc!!.connect()
            // The number is built from the tag ID bytes in the intent extra, not from sector data.
            // For example, ID bytes 04 A1 B2 C3 give the hex string "04A1B2C3", which becomes the
            // int 0x04A1B2C3.
            val bytesToHex = HexUtil.bytesToHex(intent.getByteArrayExtra(NfcAdapter.EXTRA_ID))
            val i = bytesToHex.toLong(16).toInt()
            Logger.debug("chl", "before === $i")
            // 字节序反转后按十进制表示
            scannedData = "" + Integer.toHexString(i shr 24 and 0xFF or (i shr 8 and 0xFF00)
                    or (i shl 8 and 0xFF0000) or (i shl 24 and -0x1000000)).toLong(16)
            // Short results are left-padded with zeros to 10 digits. For example, a reversed value
            // of 0x00001234 is 4660, which becomes "0000004660".
            if (scannedData!!.length < 10) {
                val stringBuilder = StringBuilder()
                for (j in 0 until 10 - scannedData!!.length) {
                    stringBuilder.append("0")
                }
                scannedData = stringBuilder.toString() + scannedData
            }

            if (!TextUtils.isEmpty(scannedData)) {
                Logger.debug("onNewIntent", "data=" + scannedData)
                Logger.debug("onNewIntent", "data=" + scannedData)
                if (keyword_et.text.toString() != scannedData) {
                    runOnUiThread {
                        keyword_et.setText(scannedData)
                        keyword_et.setSelection(keyword_et.length())

                        searchCard(keyword_et.text.toString())
                    }
                }
            }
            Logger.debug("chl", "data === $scannedData")
        } catch (e: java.lang.Exception) {
            // Any failure while connecting or converting is only printed, so a bad read leaves
            // keyword_et unchanged.
            e.printStackTrace()
        } finally {
            // The connection opened above is always closed here, even after a failure, so that the
            // tag is released for the next read.
            if (mfc != null) {
                try {
                    mfc.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
