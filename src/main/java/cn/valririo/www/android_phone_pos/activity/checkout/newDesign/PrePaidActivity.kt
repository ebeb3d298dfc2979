/*
 * Lets a cashier choose prepaid cards to pay part or all of an amount passed in through the launch
 * intent, and returns the chosen cards with their amounts as the result. Card numbers arrive from
 * the on-screen keyboard, the editor action, bus input events, a scan result or an NFC tag. The
 * keyboard, editor, bus and scan paths call queryPrepaidCard directly, and NFC reads either call
 * it or press the keyboard's OK button. queryPrepaidCard runs the server's card through status,
 * date, balance, duplicate and PrepaidCalculator checks before appending it to prepaidCards, which
 * the adapter displays and refreshSummary totals. When a card number is passed at launch, the
 * screen queries at once, submits on success and closes on error.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.MifareClassic
import android.nfc.tech.NfcA
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiConfig
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.PrepaidCard
import cn.valririo.www.mo.SdkPrepaidCardRule
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.HexUtil
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.NfcTagUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.PrepaidCardCost
import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.UserSession
import app.repo.PrepaidCardRuleDao
import java.io.IOException
import java.math.BigDecimal
import json.JsonParser
import kotlinx.android.synthetic.main.activity_item_pre_paid.view.*
import kotlinx.android.synthetic.main.pre_paid_input.*
import log.Logger
import callback.ApiCallback
import net.ApiClient
import prepaid.PrepaidCalculator
import com.squareup.otto.Subscribe
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import app.ui.ScanLauncher
import usb.UsbDeviceFilter

class PrePaidActivity : PopBaseActivity() {
    private lateinit var prePaidAdapter: PrePaidAdapter
    /**
     * Time of the last accepted bus input event, used by the 500 ms debounce in onKeyboardEvent.
     */
    private var lastInputTime: Long = 0
    private var usbFilter: UsbDeviceFilter? = null
    /**
     * Number passed by the launching screen. When non-empty it puts the screen into automatic
     * mode: query at once, submit on success, and finish on any error shown through
     * showErrorAndMaybeFinish.
     */
    private var prepaidNumber: String? = null
    /**
     * Set in onCreate from the session. When true, the keyboard and its OK button are disabled,
     * the input gets no input type, and the keyboard's query key shows a refusal toast instead of
     * querying.
     */
    private var inputForbidden = false
    private lateinit var keyboardFragment: GenNumberKeyboardFragment
    /**
     * Read from "receiveTheDeposit". With the device's deposit limit enabled, it caps each new
     * card's usable amount at what is still uncovered.
     */
    private var receiveDeposit = false
    /**
     * Last card number read from an NFC tag, written before it is put into the input.
     */
    private var cardNumber: String? = null
    /**
     * These NFC foreground-dispatch settings are built in initNfc and stay null when NFC is
     * unavailable.
     */
    private var pendingIntent: PendingIntent? = null
    private var intentFilters: Array<IntentFilter>? = null
    private var nfcAdapter: NfcAdapter? = null
    private var techLists: Array<Array<String>>? = null
    /**
     * Backing list shared with the adapter. Each card carries its own selected flag and
     * this-time-use amount, and queryPrepaidCard appends accepted cards here.
     */
    private val prepaidCards: MutableList<PrepaidCard> = mutableListOf()
    /**
     * Amount to be paid, set once from "paid_amount" in onCreate.
     */
    private var totalAmount: BigDecimal = BigDecimal.ZERO
    /**
     * Sum of this-time-use over selected cards. It is recomputed by refreshSummary and returned by
     * ok.
     */
    private var useAmount: BigDecimal = BigDecimal.ZERO
    /**
     * Adapter position of the row whose use amount is being edited. -1 means none, and the amount
     * branch of onActivityResult ignores results while it is -1.
     */
    private var currentIndex: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pre_paid_input)
        initPopWindow()
        // totalAmount starts at zero, so after this line it equals the parsed "paid_amount" extra.
        totalAmount = totalAmount.add(NumberUtil2.parseDecimal(getIntent().getStringExtra("paid_amount")))
        prepaidNumber = getIntent().getStringExtra("prepaid_number")
        receiveDeposit = getIntent().getBooleanExtra("receiveTheDeposit", false)
        refreshSummary()
        // Must run before any getKeyboardFragment call, because reading the lateinit field earlier
        // throws.
        setKeyboardFragment(getSupportFragmentManager().findFragmentById(R.id.keyboard_f) as GenNumberKeyboardFragment)
        getKeyboardFragment().setActionType(7)
        // The "SYSTEM_KEYBOARD" action opens the system keyboard with the current text selected,
        // so typing replaces it. Any other action acts as the query key: it is refused in
        // forbidden mode and shows a toast when the input is blank.
        getKeyboardFragment().setActionListener {
            if (it == "SYSTEM_KEYBOARD") {
                val inputTv: EditText = input_tv
                inputTv.selectAll()
                ClickUtil.showKeyboard(input_tv)
            } else if (inputForbidden) {
                showToastById(R.string.forbid_input_prepay_card_no)
            } else {
                val editableText: Editable? = input_tv.text
                if (editableText == null || editableText.isBlank()) {
                    showToastById(R.string.input_first)
                } else {
                    queryPrepaidCard(input_tv.text.toString().trim())
                }
            }
        }
        getKeyboardFragment().setOkButtonText(getString(R.string.history_order_pay_query))
        val inputTv: EditText = input_tv
        getKeyboardFragment().setInputView(inputTv)
        title_tv.text = getString(R.string.pre_paid_card)
        val linearLayoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        rv_pre_paid.layoutManager = linearLayoutManager
        // The adapter receives the activity's own list rather than a copy, so appending to
        // prepaidCards and notifying is enough to show a new card.
        prePaidAdapter = PrePaidAdapter(prepaidCards)
        rv_pre_paid.adapter = prePaidAdapter
        scannerEnabled = true
        // Registered here and unregistered in onDestroy.
        usbFilter = UsbDeviceFilter().also {
            it.register()
        }
        inputForbidden = UserSession.hasAuth(1356752201808131018L)
        inputTv.setOnEditorActionListener { _, actionId, event ->
            Logger.log("actionId = $actionId")
            // Reacts to search or IME_NULL, only on key-down when a key event is given. Returning
            // false lets the default editor handling continue.
            if ((event == null || event.action == KeyEvent.ACTION_DOWN) && (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL)) {
                val editableText: Editable? = input_tv.text
                if (editableText == null || editableText.isBlank()) {
                    showToastById(R.string.input_first)
                } else {
                    queryPrepaidCard(input_tv.text.toString().trim())
                }
            }
            false
        }
        // In preset-number mode the main area is hidden and the query starts immediately. On
        // success the query presses ok_tv, and its error paths finish the activity.
        if (!TextUtils.isEmpty(prepaidNumber)) {
            main_ll.visibility = View.GONE
            inputTv.setText(prepaidNumber)
            queryPrepaidCard(prepaidNumber!!)
        }
        // The OK button is disabled here, which is why the NFC paths call queryPrepaidCard
        // directly when input is forbidden.
        if (inputForbidden) {
            getKeyboardFragment().disableKeyboard()
            getKeyboardFragment().disableOkButton()
            inputTv.inputType = InputType.TYPE_NULL
            showToastByIdDuration(R.string.forbid_input_prepay_card_no, 1)
        }
        initNfc()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate.
        val usbDeviceFilter: UsbDeviceFilter? = usbFilter
        if (usbDeviceFilter != null) {
            usbDeviceFilter.unregister()
        }
    }

    /**
     * Handles bus input events: only types 0, 1 and 5 pass, and none while a request is loading.
     * At most one event is accepted per 500 ms, measured from the last accepted one. For example,
     * events at 1000 and 1300 ms keep only the first, while one at 1600 ms passes. Null or empty
     * data is dropped, and data equal to the current text triggers no query.
     */
    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        when (event.getType()) {
            0, 1, 5 -> {}
            else -> return
        }

        if (loading) return

        if (System.currentTimeMillis() - lastInputTime < 500L) return
        lastInputTime = System.currentTimeMillis()
        val data: String? = event.getData()
        if (data == null || data == "") return

        val inputTv: EditText = input_tv
        if (inputTv.text.toString() != data) {
            // Setting the text and querying are posted to the input view, so they run on its
            // thread after the current event.
            inputTv.post {
                inputTv.setText(data)
                if (inputTv.length() > 0) {
                    queryPrepaidCard(inputTv.text.toString().trim())
                }
            }
        }
    }

    /**
     * Posts the number to the queryPrepaidCard endpoint with the common parameters. On a
     * successful response it checks the card in order: the preset-mode balance, whether selected
     * cards already cover the total, status 1, enable flag 1, rule dates, positive balance,
     * duplicate card number, then PrepaidCalculator's partake and real-use amounts. The first
     * failing check shows its message and stops. A card that passes gets its real-use amount,
     * joins prepaidCards, and the summary is refreshed.
     */
    fun queryPrepaidCard(number: String) {
        ApiClient.attach(this)
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/prepaidCard/queryPrepaidCard")
        val params = HashMap(ApiConfig.commonParams).apply {
            put("number", number)
        }

        ApiClient.post(url, this, params, null, 111, object : ApiCallback {
            // On a transport error, only the loading indicator is hidden and focus returns to the
            // input; no message is shown here.
            override fun error(response: ApiRespondData<*>?) {
                hideLoading()
                input_tv.requestFocus()
            }

            override fun success(response: ApiRespondData<*>) {
                var card: PrepaidCard?
                hideLoading()

                // Server-side failures show all error messages and stop, without finishing the
                // screen even in preset-number mode.
                if (!response.isSuccess()) {
                    showToast(response.getAllErrorMessage())
                    return
                }
                if (response.getRaw() != null) {
                    card = JsonParser.parseObject(response.getRaw(), "data", PrepaidCard::class.java)
                    if (card != null) {
                        // Sums this-time-use over selected cards only; unselected cards in the
                        // list do not count here.
                        var sumThisUse = BigDecimal.ZERO
                        prepaidCards.forEach {
                            if (it.isSelect()) {
                                sumThisUse = sumThisUse.add(it.getThisTimeUse())
                            }
                        }
                        // In preset-number mode the single card must cover the whole total. For
                        // example, a total of 120 with a balance of 100 fails with the balance
                        // message. Without a preset number, any balance passes this check.
                        if (TextUtils.isEmpty(getPrepaidNumber()) || getTotalAmount().compareTo(card.getBalance() as BigDecimal) <= 0) {
                            // Refuses more cards once the selected ones already cover the total,
                            // e.g. a total of 100 with selected uses of 60 and 40.
                            if (sumThisUse.compareTo(getTotalAmount()) >= 0) {
                                showErrorAndMaybeFinish(getString(R.string.do_not_add_excess))
                                return
                            } else if (card.getStatus() != null && card.getStatus() == 1) {
                                showErrorAndMaybeFinish(getString(R.string.prepare_card_disabled))
                                return
                            } else {
                                if (card.getEnable() == 1) {
                                    // Looks up the card's rule by ruleUid in the local rule table.
                                    // When none is found, both date checks are skipped.
                                    val rules: List<SdkPrepaidCardRule>? = PrepaidCardRuleDao.getInstance().query("uid=?", arrayOf("" + card.getRuleUid()))
                                    if (rules != null && rules.size > 0) {
                                        card.setSdkPrepaidCardRule(rules[0])
                                        val startDate = card.getSdkPrepaidCardRule().getBeginDateTime()
                                        val endDate = card.getSdkPrepaidCardRule().getEndDateTime()
                                        val currentTime = DateUtil2.getCurrentDateTime()
                                        if (!TextUtils.isEmpty(endDate)) {
                                            // The card is expired when the current time is after
                                            // the end date.
                                            if (!DateUtil2.isNotAfter(currentTime, endDate)) {
                                                showErrorAndMaybeFinish(getString(R.string.prepaid_card_expired))
                                                return
                                            }
                                        }
                                        if (!TextUtils.isEmpty(startDate)) {
                                            // The card is not yet valid when the start date is
                                            // after the current time. The message shows the first
                                            // ten characters of the start date, which assumes it
                                            // is at least ten characters long.
                                            val isActive: Boolean = DateUtil2.isNotAfter(startDate, currentTime)
                                            val startDateStr = startDate.substring(0, 10)
                                            if (!isActive) {
                                                showErrorAndMaybeFinish(getString(R.string.card_is_not_yet_valid, startDateStr))
                                                return
                                            }
                                        }
                                    }
                                    if (card.getBalance()!!.compareTo(BigDecimal.ZERO) <= 0) {
                                        showErrorAndMaybeFinish(getString(R.string.lack_of_balance))
                                        return
                                    } else {
                                        // First estimate of use is the lesser of the balance and
                                        // what is still uncovered. For example, with a total of
                                        // 100 and selected uses of 30, a balance of 50 gives 50
                                        // and a balance of 90 gives 70. The calculator's real-use
                                        // amount later replaces this estimate.
                                        if (card.getBalance().compareTo(getTotalAmount().subtract(sumThisUse)) >= 0) {
                                            card.setThisTimeUse(getTotalAmount().subtract(sumThisUse))

                                        } else {
                                            card.setThisTimeUse(card.getBalance() as BigDecimal)
                                        }
                                        // The input is cleared before the duplicate check, so a
                                        // rejected duplicate also leaves the field empty.
                                        clear(null)

                                        if (getPrepaidCards().size > 0) {
                                            for (prepaidCard2 in getPrepaidCards()) {
                                                // Duplicates are matched on card number against
                                                // every listed card, selected or not.
                                                if (prepaidCard2.getCardNumber() == card.getCardNumber()) {
                                                    showErrorAndMaybeFinish(getString(R.string.card_already_in_list))
                                                    return
                                                }
                                            }
                                        }

                                        var canUserAmount = card.getBalance()
                                        // With deposit receipt and the device's limit both on, the
                                        // usable amount is capped at the total minus the real-use
                                        // amounts of cards already in use. For example, a total of
                                        // 100 with 70 used and a balance of 50 gives 30.
                                        if (receiveDeposit && DeviceUtil.isDepositLimitEnabled()) {
                                            // 获得所有卡的使用金额
                                            var sumUseAmount: BigDecimal = BigDecimal.ZERO
                                            PrepaidCalculator.toCheckoutCards(getUsedCards()).iterator().forEach {
                                                sumUseAmount = sumUseAmount.add(it.getRealUseAmount())
                                            }
                                            val canUseAmount: BigDecimal = getTotalAmount().subtract(sumUseAmount)
                                            if (canUseAmount < canUserAmount) {
                                                canUserAmount = canUseAmount
                                            }
                                        }
                                        card.setCanUseAmount(canUserAmount)

                                        // calcPartakeAmount works from the cards in use plus this
                                        // card. Zero or less means nothing in the order may be
                                        // paid with this card.
                                        val costAmount: BigDecimal? = PrepaidCalculator.calcPartakeAmount(getUsedCards(), card)

                                        if (costAmount!!.compareTo(BigDecimal.ZERO) <= 0) {
                                            showErrorAndMaybeFinish(getString(R.string.do_not_participate_in_prepaid_cards, card.getCardNumber()))
                                            return

                                        } else {

                                            // A non-positive real-use amount is reported with the
                                            // overall message when
                                            // PrepaidCalculator.getRealUsedAmount() is positive,
                                            // and with the per-card message otherwise.
                                            var realUseAmount: BigDecimal? = PrepaidCalculator.calcRealUseAmount(getUsedCards(), card)

                                            if (realUseAmount!!.compareTo(BigDecimal.ZERO) <= 0) {
                                                if (PrepaidCalculator.getRealUsedAmount().compareTo(BigDecimal.ZERO) > 0) {
                                                    showErrorAndMaybeFinish(getString(R.string.prepaid_cards_real_used_amount_error))

                                                } else {
                                                    showErrorAndMaybeFinish(getString(R.string.prepaid_cards_amount_error, card.getCardNumber()))
                                                }
                                                return
                                            } else {
                                                // The real-use amount overrides the earlier estimate
                                                // before the card is listed. In preset-number mode,
                                                // ok_tv is clicked to return the result at once.
                                                card.setThisTimeUse(realUseAmount)
                                                getPrepaidCards().add(card)
                                                prePaidAdapter.notifyDataSetChanged()
                                                refreshSummary()
                                                if (!TextUtils.isEmpty(getPrepaidNumber())) {
                                                    ok_tv.performClick()
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    showErrorAndMaybeFinish(getString(R.string.the_card_is_not_activated))
                                }
                            }
                        } else {
                            showErrorAndMaybeFinish(getString(R.string.prepaid_card_balance_down))
                            return
                        }
                    } else {
                        showErrorAndMaybeFinish(getString(R.string.prepaid_card_can_not_find))
                    }
                }
                // Reached on success and after the not-activated and not-found messages; the other
                // checks return before this line.
                input_tv.requestFocus()
            }
        })
    }

    /**
     * Returns cards with a positive this-time-use, selected or not, which is the set
     * PrepaidCalculator works from. When the list is empty, the backing list itself is returned;
     * otherwise a new list is built.
     */
    private fun getUsedCards(): List<PrepaidCard> {
        if (prepaidCards.isEmpty()) {
            return prepaidCards
        }
        val arrayList = ArrayList<PrepaidCard>()
        for (prepaidCard in prepaidCards) {
            if (prepaidCard.getThisTimeUse() != null && prepaidCard.getThisTimeUse().compareTo(BigDecimal.ZERO) > 0) {
                arrayList.add(prepaidCard)
            }
        }
        return arrayList
    }

    /**
     * Prepares foreground dispatch. The pending intent reopens this activity with
     * FLAG_ACTIVITY_SINGLE_TOP, so a tag reaches onNewIntent of the running instance. The tech
     * lists match a tag offering either MifareClassic or NfcA, since each inner array is one
     * alternative.
     */
    private fun initNfc() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        if (isNfcAvailable()) {
            pendingIntent = PendingIntent.getActivity(
                this,
                0,
                Intent(this, PrePaidActivity::class.java).addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                ),
                0
            )
            intentFilters = arrayOf(
                IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED).apply {
                    addCategory("*/*")
                }
            )
            techLists = arrayOf(
                arrayOf(MifareClassic::class.java.name),
                arrayOf(NfcA::class.java.name)
            )
        }
    }

    /**
     * NFC is used only when an adapter exists and is enabled and the configured device model is
     * neither of the two excluded names. onResume and onPause both test this, so enabling and
     * disabling dispatch stay paired.
     */
    private fun isNfcAvailable(): Boolean {
        return nfcAdapter != null && nfcAdapter!!.isEnabled &&
                AppConfig.deviceModel != "chinaums" &&
                AppConfig.deviceModel != "landiA8"
    }

    fun getKeyboardFragment(): GenNumberKeyboardFragment {
        return keyboardFragment
    }

    /**
     * Shows the message and, in preset-number mode while the activity is active, finishes it.
     */
    fun showErrorAndMaybeFinish(hitStr: String) {
        showToast(hitStr)
        if (!TextUtils.isEmpty(prepaidNumber) && active) {
            finish()
        }
    }

    /**
     * Recounts selected cards and their use from scratch and shows the total, the remainder and
     * the count. For example, a total of 100 with a use of 70 shows 30 remaining. It hides ok_tv
     * while the list is empty and also clears the input.
     */
    private fun refreshSummary() {
        ok_tv.visibility = if (prepaidCards.isEmpty()) View.INVISIBLE else View.VISIBLE
        useAmount = BigDecimal.ZERO
        var number = 0
        for (prepaidCard in prepaidCards) {
            if (prepaidCard.isSelect()) {
                number++
                useAmount = useAmount.add(prepaidCard.getThisTimeUse())
            }
        }
        total_amount.text = NumberUtil2.formatDecimal(totalAmount)
        reamin_amount.text = NumberUtil2.formatDecimal(totalAmount.subtract(useAmount))
        use_cards.text = getString(R.string.has_use, number)
        input_tv.setText("")
    }

    /**
     * Empties both the input view and the keyboard fragment's own text so the two stay in step.
     */
    fun clear(view: View?) {
        input_tv.setText("")
        val keyboardFragment = getKeyboardFragment()
        keyboardFragment.setInputText("")
    }

    /**
     * Builds one PrepaidCardCost per selected card, holding its use amount and its balance after
     * use (a balance of 80 with a use of 50 gives 30). These are returned with useAmount on
     * RESULT_OK. With no selected card, a message is shown instead, which in preset-number mode
     * also finishes the screen.
     */
    fun ok(view: View?) {
        val arrayList = ArrayList<PrepaidCardCost>()
        for (prepaidCard in prepaidCards) {
            if (prepaidCard.isSelect()) {
                val prepaidCardCost = PrepaidCardCost().apply {
                    setAmount(prepaidCard.getThisTimeUse())
                    setUid(prepaidCard.getUid())
                    setCardNumber(prepaidCard.getCardNumber())
                    setBalance(prepaidCard.getBalance().subtract(prepaidCard.getThisTimeUse()))
                }
                arrayList.add(prepaidCardCost)
            }
        }
        if (arrayList.size <= 0) {
            showErrorAndMaybeFinish(getString(R.string.pls_choose_prepaid_card))
            return
        }
        // useAmount is the value left by the last refreshSummary, which runs after every change to
        // selection or amounts.
        intent.putExtra("intent_pre_data", arrayList)
        intent.putExtra("useAmount", useAmount)
        // The launch intent is reused to carry the result extras.
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Copies a button's text into the input without querying.
     */
    fun onCashClick(view: View?) {
        if (view is Button) {
            val textView: TextView = view

            if (textView.length() > 0) {
                input_tv.setText(textView.getText().toString())
            }
        }
    }

    /**
     * The request code 296 branch caps the entered amount at calcRealUseAmount for the row at
     * currentIndex. Entering 60 when the real-use amount is 40 sets 40, while entering 25 sets 25.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != 58) {
            if (requestCode == 296 && resultCode == RESULT_OK && currentIndex != -1) {
                val bigDecimal = data!!.getSerializableExtra("curerentAmount") as BigDecimal
                val prepaidCard = prepaidCards.get(currentIndex)
                val realUseAmount = PrepaidCalculator.calcRealUseAmount(getUsedCards(), prepaidCard)

                if (bigDecimal < realUseAmount) {
                    prepaidCard.setThisTimeUse(bigDecimal)

                } else {
                    prepaidCard.setThisTimeUse(realUseAmount)
                }
                refreshSummary()
                prePaidAdapter.notifyItemChanged(currentIndex)
            }
        } else if (resultCode == RESULT_OK) {
            // With request code 58, a non-empty "qrCode" extra that differs from the current text
            // is set and queried on the input view's thread.
            val scanResult: String? = data!!.getStringExtra("qrCode")
            if (scanResult != null && scanResult.length != 0) {
                val inputTv: EditText = input_tv
                if (inputTv.text.toString() != scanResult) {
                    inputTv.post {
                        inputTv.setText(scanResult)
                        if (inputTv.length() > 0) {
                            queryPrepaidCard(inputTv.text.toString().trim())
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    inner class PrePaidAdapter(
        dataList: List<PrepaidCard>
    ) : RecyclerView.Adapter<PrePaidAdapter.PrePaidViewHolder>() {
        /**
         * Holds the activity's prepaidCards list. getItemCount treats null as empty.
         */
        private val cards: List<PrepaidCard>?

        override fun onBindViewHolder(holder: PrePaidViewHolder, position: Int) {
            holder.bind(cards!![position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrePaidViewHolder {
            val view: View = getLayoutInflater().inflate(R.layout.activity_item_pre_paid, parent, false)
            return PrePaidViewHolder(view)
        }

        override fun getItemCount(): Int {
            return cards?.size ?: 0
        }

        init {
            cards = dataList
        }

        inner class PrePaidViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(prepaidCard: PrepaidCard) {
                (itemView.enjoy_customer_discount).visibility = View.GONE
                val cardNumber: TextView = itemView.card_nunber
                cardNumber.text = prepaidCard.getCardNumber()
                val sellPriceLl: LinearLayout = itemView.sellprice_ll
                // Activated state mirrors the card's selection.
                itemView.isActivated = prepaidCard.isSelect()

                (itemView.remain_amount).text = ResourceUtil.getString(R.string.available_balance) + CurrencyConfig.symbol + prepaidCard.getBalance()

                (itemView.use_amount).text = CurrencyConfig.symbol + NumberUtil2.formatDecimal(prepaidCard.getThisTimeUse())
                // Stores the row's adapter position before launching the amount input with the
                // current use and balance, so onActivityResult knows which card to update.
                sellPriceLl.setOnClickListener {
                    currentIndex = bindingAdapterPosition
                    ActivityNavigator.toAmountInput(
                        this@PrePaidActivity, prepaidCard.getThisTimeUse(),
                        prepaidCard.getBalance(),
                        getString(R.string.prepaid_card_use_amount),
                        getString(R.string.balance)
                    )
                }
                // Toggles selection. Selecting is refused once selected cards already cover the
                // total, while deselecting is always allowed. After a toggle, every row is rebound
                // and the summary recomputed.
                itemView.setOnClickListener {
                    var sumThisUse = BigDecimal.ZERO
                    if (!prepaidCard.isSelect()) {
                        prepaidCards.forEach {
                            if (it.isSelect()) {
                                sumThisUse = sumThisUse.add(it.getThisTimeUse())
                            }
                        }
                        if (sumThisUse.compareTo(getTotalAmount()) >= 0) {
                            showToastById(R.string.do_not_add_excess)
                            return@setOnClickListener
                        }
                    }
                    prepaidCard.setSelect(!prepaidCard.isSelect())
                    prePaidAdapter.notifyDataSetChanged()
                    refreshSummary()
                }
            }
        }
    }

    fun getTotalAmount(): BigDecimal {
        return totalAmount
    }

    /**
     * Handles tags on the "PDA" model. It requires MifareClassic among the tag's techs, connects,
     * and builds the card number from the EXTRA_ID bytes in the intent rather than from tag
     * memory. The ID's hex value is cut to its low 32 bits, its byte order is reversed, and it is
     * printed as an unsigned decimal padded with leading zeros to ten digits. For example, ID
     * 01020304 becomes 0x04030201, which is 67305985 and then "0067305985". Errors are printed,
     * and the tag is closed in finally.
     */
    private fun readMifareTag(tag: Tag, intent: Intent) {
        val techList: Array<String> = tag.getTechList()
        var contains = false
        for (str: String in techList) {
            if (str.indexOf(MifareClassic::class.java.simpleName) >= 0) {
                contains = true
                break
            }
        }
        if (!contains) {
            Logger.logTagged("chl", "不支持MifareClassic")
            return
        }

        val mfc: MifareClassic? = MifareClassic.get(tag)

        try {
            mfc!!.connect()

            val stringIdTag: String = HexUtil.bytesToHex(intent.getByteArrayExtra(NfcAdapter.EXTRA_ID))
            val hexNumber: Int = stringIdTag.toLong(16).toInt()
            Logger.logTagged("chl", "before === $hexNumber")

            // 反转结果
            val reverseData: Int = ((hexNumber shr 24) and 0xFF) or ((hexNumber shr 8) and 0xFF00) or ((hexNumber shl 8) and 0xFF0000) or ((hexNumber shl 24))

            val reversedHex: String = Integer.toHexString(reverseData)

            // Integer.toHexString gives the unsigned form, so a reversed value with its top bit
            // set still yields a positive number of at most ten digits.
            cardNumber = "" + reversedHex.toLong(16)

            if (cardNumber!!.length < 10) {
                var i = 10 - cardNumber!!.length
                val sb = StringBuilder()
                while (i > 0) {
                    --i
                    sb.append("0")
                }
                cardNumber = sb.toString() + cardNumber
            }

            if (!TextUtils.isEmpty(cardNumber)) {
                Logger.logTagged("onNewIntent", "data=$cardNumber")
                val inputTv: EditText = input_tv
                if (inputTv.text.toString() != cardNumber) {
                    // Updates the input on the UI thread. With input forbidden, the query is
                    // called directly because the OK button was disabled in onCreate; otherwise
                    // the keyboard's OK button is pressed.
                    runOnUiThread {
                        inputTv.setText(cardNumber)
                        if (inputTv.length() > 0 && inputForbidden) {
                            queryPrepaidCard(inputTv.text.toString().trim())
                        } else {
                            getKeyboardFragment().clickOkButton()
                        }
                    }
                }
            }
            Logger.logTagged("chl", "data === $cardNumber")
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                mfc?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Receives tech- or tag-discovered intents from foreground dispatch. On the "PDA" model they
     * go to readMifareTag, and other models read the number with NfcTagUtil. A number equal to the
     * current text is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null && ((NfcAdapter.ACTION_TECH_DISCOVERED == intent.action) || (NfcAdapter.ACTION_TAG_DISCOVERED == intent.action))) {
            val nfcTag: Tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)!!

            if (AppConfig.deviceModel == "PDA") {
                readMifareTag(nfcTag, intent)
            } else {
                cardNumber = NfcTagUtil.readCardNo(nfcTag)

                if (!TextUtils.isEmpty(cardNumber)) {
                    Logger.logTagged("onNewIntent", "data=$cardNumber")
                    val inputTv: EditText = input_tv
                    if (inputTv.text.toString() != cardNumber) {
                        runOnUiThread {
                            inputTv.setText(cardNumber)
                            if (inputTv.length() > 0 && inputForbidden) {
                                queryPrepaidCard(inputTv.text.toString().trim())
                            } else {
                                getKeyboardFragment().clickOkButton()
                            }
                        }
                    }
                }

            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Disabling dispatch here matches enabling it in onResume, and both are gated by
        // isNfcAvailable.
        if (isNfcAvailable()) {
            nfcAdapter?.disableForegroundDispatch(this)
        }
    }

    override fun onResume() {
        super.onResume()
        val inputTv: EditText = input_tv
        // The input regains focus each time the screen resumes.
        inputTv.requestFocus()
        if (isNfcAvailable()) {
            // Dispatch is enabled only when initNfc built the pending intent, that is, when NFC
            // was available at creation.
            pendingIntent?.let {
                nfcAdapter?.enableForegroundDispatch(this, pendingIntent!!, intentFilters, techLists)
            }
        }
    }

    fun getPrepaidCards(): MutableList<PrepaidCard> {
        return this.prepaidCards
    }

    fun getPrepaidNumber(): String? {
        return this.prepaidNumber
    }

    fun setKeyboardFragment(keyboardFragment: GenNumberKeyboardFragment) {
        this.keyboardFragment = keyboardFragment
    }

    fun onScanClick(view: View?) {
        ScanLauncher.startScan(this, 0)
    }

    companion object {
    }
}
