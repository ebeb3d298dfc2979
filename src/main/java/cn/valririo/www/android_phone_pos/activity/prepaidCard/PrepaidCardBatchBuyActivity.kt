/*
 * Runs a screen for selling a range of prepaid cards in one batch. The user types or receives a
 * start and an end card number in two fields, either from an on-screen number keyboard fragment,
 * the system keyboard or bus InputEvents. searchAndAddCards checks that range locally, asks
 * PrepaidCardApi for the cards and adds each usable card to the inherited cachedCards and
 * selectedCards lists. The list view shows those cards, tapping a row toggles its selection,
 * refreshTotals redraws the amount and count, and the buy button hands totalAmount to the payment
 * screen. onCreate must run first, since it assigns keyboardFragment, which the touch, key and bus
 * handlers all read.
 */
package cn.valririo.www.android_phone_pos.activity.prepaidCard

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import callback.ApiCallback
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.PrepaidCard
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.NumberUtil2
import app.config.CurrencyConfig
import app.config.UserSession
import log.Logger
import prepaid.PrepaidCardAdapter
import prepaid.PrepaidCardApi
import app.repo.PrepaidCardRuleDao
import com.squareup.otto.Subscribe
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import app.ids.ViewIds
import java.util.regex.Pattern

class PrepaidCardBatchBuyActivity : BasePrepaidCardBuyActivity(), View.OnClickListener {
    /**
     * Maps a view id to its view; findCachedView fills it lazily and only stores non-null results,
     * so an id missing from the layout is looked up again on every call.
     */
    private var viewCache4: MutableMap<Int, View> = mutableMapOf()
    /**
     * Assigned in onCreate from R.id.keyboard_f; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var keyboardFragment: GenNumberKeyboardFragment

    companion object

    /**
     * Shows the inherited totalAmount behind the currency symbol and the number of selected cards;
     * called after every add and every selection toggle so the footer tracks the lists.
     */
    private fun refreshTotals() {
        (findCachedView(ViewIds.amount_tv) as TextView).text = CurrencyConfig.symbol + NumberUtil2.formatAmount(totalAmount)
        (findCachedView(ViewIds.cnt_tv) as TextView).text = getString(R.string.total_card_cnt, selectedCards.size)
    }

    /**
     * Returns true when local checks reject the input and a toast was shown, false once the
     * request is sent; the result arrives later in the callback, and callers here ignore the
     * return value. Both fields must be non-empty and of equal length, share the text before their
     * trailing digits, and have start number <= end number.
     */
    private fun searchAndAddCards(): Boolean {
        if ((findCachedView(ViewIds.start_card_et) as EditText).length() == 0) {
            showToastById(R.string.input_start_card_num_first)
            return true
        }
        if ((findCachedView(ViewIds.end_card_et) as EditText).length() == 0) {
            showToastById(R.string.input_end_card_num_first)
            return true
        }
        if ((findCachedView(ViewIds.start_card_et) as EditText).length() != (findCachedView(ViewIds.end_card_et) as EditText).length()) {
            showToastById(R.string.input_card_range_error)
            return true
        }
        // Split each card number into a prefix and its trailing digits
        val pattern = Pattern.compile("\\d+$")
        var startPreString = ""
        // -1 means the text ends without digits; for "ABC" the pattern finds nothing, so startNum
        // stays -1 and the range is rejected below.
        var startNum = -1L
        var endPreString = ""
        var endNum = -1L
        var matcher = pattern.matcher((findCachedView(ViewIds.start_card_et) as EditText).text.toString())
        if (matcher.find()) {
            // The prefix is set only when something precedes the digits; for "12345" the match
            // starts at 0, so the prefix stays "" and the number is 12345.
            if (matcher.start() > 0) {
                startPreString = (findCachedView(ViewIds.start_card_et) as EditText).text.toString().substring(0, matcher.start())
            }
            startNum = (findCachedView(ViewIds.start_card_et) as EditText).text.toString().substring(matcher.start()).toLong()
        }
        matcher = pattern.matcher((findCachedView(ViewIds.end_card_et) as EditText).text.toString())
        if (matcher.find()) {
            if (matcher.start() > 0) {
                endPreString = (findCachedView(ViewIds.end_card_et) as EditText).text.toString().substring(0, matcher.start())
            }
            endNum = (findCachedView(ViewIds.end_card_et) as EditText).text.toString().substring(matcher.start()).toLong()
        }
        Logger.info("startPreString: $startPreString, startNum: $startNum, endPreString: $endPreString, endNum: $endNum")
        // Example: "A0010" to "A0025" gives prefix "A" on both sides and 10 <= 25, so it passes.
        // "A0030" to "A0025" fails because 30 > 25, and "AB01" to "AC09" fails on the prefix.
        if (startPreString != endPreString || startNum == -1L || endNum == -1L || startNum > endNum) {
            showToastById(R.string.input_card_range_error)
            return true
        }
        // Both callbacks call dismissLoading, so the indicator is cleared on success and on error.
        showLoading()
        // The raw text of both fields is sent, not the parsed numbers; the server decides which
        // cards the range covers.
        PrepaidCardApi.searchCards(this, (findCachedView(ViewIds.start_card_et) as EditText).text.toString(), (findCachedView(ViewIds.end_card_et) as EditText).text.toString(), object : ApiCallback {
            override fun success(data: ApiRespondData<*>) {
                dismissLoading()
                Logger.info(logTag + data.raw)
                // A result that is not an Array<PrepaidCard> becomes null and falls into the same
                // "can not find" toast as an empty array.
                val cards = data.result as? Array<PrepaidCard>
                if (cards != null && cards.isNotEmpty()) {
                    for (card in cards) {
                        // A card with enable == 1 is skipped with a toast and never added.
                        if (card.enable == 1) {
                            showToast(card.cardNumber + getString(R.string.prepaid_card_is_active))
                        } else {
                            // The card's rule is read from the local rule table by ruleUid and
                            // only the first row is used; no row, or a row with enable == -1,
                            // rejects the card.
                            val rules = PrepaidCardRuleDao.getInstance().query("uid=?", arrayOf(card.ruleUid.toString() + ""))
                            if (rules == null || rules.size <= 0) {
                                showToast(card.cardNumber + getString(R.string.prepaid_card_rule_disable))
                            } else if (rules[0].enable == -1) {
                                showToast(card.cardNumber + getString(R.string.prepaid_card_rule_disable))
                            } else {
                                card.sdkPrepaidCardRule = rules[0]
                                val endDateTime = card.sdkPrepaidCardRule.endDateTime
                                // An empty endDateTime means no expiry. Otherwise the card is
                                // rejected unless the current time is strictly before the end, so
                                // a time equal to the end also counts as expired.
                                if (!TextUtils.isEmpty(endDateTime) && !DateUtil2.isBefore(DateUtil2.getCurrentDateTime(), endDateTime)) {
                                    showToast(card.cardNumber + getString(R.string.prepaid_card_expired))
                                } else {
                                    // Duplicates are matched by cardNumber against cards already
                                    // listed; continue skips only that card, and later cards in
                                    // the same response are still checked.
                                    if (cachedCards.size > 0) {
                                        val findOne = cachedCards.find { it.cardNumber == card.cardNumber }
                                        if (findOne != null) {
                                            showToast(findOne.cardNumber + getString(R.string.card_already_in_list))
                                            continue
                                        }
                                    }
                                    // New cards go to the top of the list and start out selected.
                                    // The adapter is rebuilt, totals refreshed and the keyboard
                                    // panel hidden for each accepted card.
                                    cachedCards.add(0, card)
                                    selectedCards.add(card)
                                    refreshTotals()
                                    helper = PrepaidCardAdapter(this@PrepaidCardBatchBuyActivity, cachedCards, selectedCards)
                                    (findCachedView(ViewIds.prepaid_card_list) as ListView).adapter = helper
                                    (findCachedView(ViewIds.keyboard_ll) as LinearLayout).visibility = View.GONE
                                }
                            }
                        }
                    }
                } else {
                    showToast(getString(R.string.prepaid_card_can_not_find))
                }
            }

            override fun error(data: ApiRespondData<*>?) {
                dismissLoading()
                // data may be null, in which case a null message is passed to showToast.
                showToast(data?.allErrorMessage)
            }
        })
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultIntent: Intent?) {
        // Only a RESULT_OK from request code 27 or from the customer detail screen re-reads the
        // session customer to set the title icon's selected state.
        if ((requestCode == 27 || requestCode == CustomerDetailActivityNew.getRequestCode()) && resultCode == RESULT_OK) {
            (findCachedView(ViewIds.right_iv) as ImageView).isSelected = UserSession.instance.state.customer != null
        }
        super.onActivityResult(requestCode, resultCode, resultIntent)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.buy_btn -> {
                // An empty selection blocks payment with a toast.
                if (selectedCards.size == 0) {
                    showToast(ResourceUtil.getString(R.string.pls_choose_prepaid_card))
                    return
                }
                // Passes the inherited totalAmount and guider to the payment screen together with
                // the fixed arguments 6, true and null.
                ActivityNavigator.startPayment(this, totalAmount, 6, true, listOf(guider), null)
            }
            // The clear icon makes the keyboard target the start field, calls resetInput and
            // reopens the panel if it was hidden.
            R.id.start_card_clear_iv -> {
                keyboardFragment.setInputView(findCachedView(ViewIds.start_card_et) as EditText)
                keyboardFragment.resetInput()
                if (!isKeyboardSuppressed() && (findCachedView(ViewIds.keyboard_ll) as LinearLayout).visibility == View.GONE) {
                    (findCachedView(ViewIds.keyboard_ll) as LinearLayout).visibility = View.VISIBLE
                }
            }
            // Same as the start clear icon, but targets the end field.
            R.id.end_card_clear_iv -> {
                keyboardFragment.setInputView(findCachedView(ViewIds.end_card_et) as EditText)
                keyboardFragment.resetInput()
                if (!isKeyboardSuppressed() && (findCachedView(ViewIds.keyboard_ll) as LinearLayout).visibility == View.GONE) {
                    (findCachedView(ViewIds.keyboard_ll) as LinearLayout).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findCachedView call, because the cache keeps the first
        // lookup result.
        setContentView(R.layout.activity_prepaid_card_batch_buy)
        // Registers with the bus so the @Subscribe handlers below receive events.
        registerBus()
        scannerEnabled = true
        (findCachedView(ViewIds.right_iv) as ImageView).isSelected = UserSession.instance.state.customer != null
        (findCachedView(ViewIds.start_card_clear_iv) as ImageView).setOnClickListener(this)
        (findCachedView(ViewIds.end_card_clear_iv) as ImageView).setOnClickListener(this)
        (findCachedView(ViewIds.buy_btn) as Button).setOnClickListener(this)
        (findCachedView(ViewIds.start_card_et) as EditText).setOnTouchListener { _, event ->
            if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                // On the first tap into a field, when the panel is hidden or aimed at the other
                // field, the system keyboard is hidden, the panel shown and retargeted, and the
                // tap consumed. A later tap only moves the cursor to the end and calls
                // setFirstInput(false).
                if (!isKeyboardSuppressed() && ((findCachedView(ViewIds.keyboard_ll) as LinearLayout).visibility == View.GONE || keyboardFragment.getInputView() != (findCachedView(ViewIds.start_card_et) as EditText))) {
                    ClickUtil.hideKeyboard(findCachedView(ViewIds.start_card_et) as EditText)
                    (findCachedView(ViewIds.keyboard_ll) as LinearLayout).visibility = View.VISIBLE
                    keyboardFragment.setInputView(findCachedView(ViewIds.start_card_et) as EditText)
                    return@setOnTouchListener true
                }
                if ((findCachedView(ViewIds.start_card_et) as EditText).length() > 0) {
                    (findCachedView(ViewIds.start_card_et) as EditText).setSelection((findCachedView(ViewIds.start_card_et) as EditText).length())
                }
                keyboardFragment.setFirstInput(false)
            }
            // Returning true consumes every touch, so the EditText never runs its own touch
            // handling; cursor placement and focus come only from this listener.
            true
        }
        (findCachedView(ViewIds.end_card_et) as EditText).setOnTouchListener { _, event ->
            if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                // Mirrors the start field's touch logic for the end field.
                if (!isKeyboardSuppressed() && ((findCachedView(ViewIds.keyboard_ll) as LinearLayout).visibility == View.GONE || keyboardFragment.getInputView() != (findCachedView(ViewIds.end_card_et) as EditText))) {
                    ClickUtil.hideKeyboard(findCachedView(ViewIds.end_card_et) as EditText)
                    (findCachedView(ViewIds.keyboard_ll) as LinearLayout).visibility = View.VISIBLE
                    keyboardFragment.setInputView(findCachedView(ViewIds.end_card_et) as EditText)
                    return@setOnTouchListener true
                }
                if ((findCachedView(ViewIds.end_card_et) as EditText).length() > 0) {
                    (findCachedView(ViewIds.end_card_et) as EditText).setSelection((findCachedView(ViewIds.end_card_et) as EditText).length())
                }
                keyboardFragment.setFirstInput(false)
            }
            true
        }
        (findCachedView(ViewIds.start_card_et) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // INVISIBLE rather than GONE keeps the clear icon's space, so the field does not
            // resize as text appears.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    (findCachedView(ViewIds.start_card_clear_iv) as ImageView).visibility = View.VISIBLE
                } else {
                    (findCachedView(ViewIds.start_card_clear_iv) as ImageView).visibility = View.INVISIBLE
                }
            }

        })
        (findCachedView(ViewIds.end_card_et) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    (findCachedView(ViewIds.end_card_clear_iv) as ImageView).visibility = View.VISIBLE
                } else {
                    (findCachedView(ViewIds.end_card_clear_iv) as ImageView).visibility = View.INVISIBLE
                }
            }

        })
        (findCachedView(ViewIds.end_card_et) as EditText).setOnEditorActionListener { _, actionId, event ->
            if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_UNSPECIFIED -> {
                        searchAndAddCards()
                        return@setOnEditorActionListener true
                    }
                }
            }
            false
        }
        (findCachedView(ViewIds.prepaid_card_list) as ListView).setOnItemClickListener { _, _, position, _ ->
            run {
                // Toggles selection of the tapped card by its position in cachedCards, then
                // redraws the rows and the totals.
                if (selectedCards.contains(cachedCards[position])) {
                    selectedCards.remove(cachedCards[position])
                } else {
                    selectedCards.add(cachedCards[position])
                }
                helper?.notifyDataSetChanged()
                refreshTotals()
            }
        }
        keyboardFragment = supportFragmentManager.findFragmentById(R.id.keyboard_f) as GenNumberKeyboardFragment
        keyboardFragment.setActionType(10)
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                when (actionData) {
                    "OK" -> {
                        if (keyboardFragment.getInputView() != (findCachedView(ViewIds.start_card_et) as EditText)) {
                            searchAndAddCards()
                        } else {
                            if ((findCachedView(ViewIds.start_card_et) as EditText).length() == 0) {
                                showToastById(R.string.input_start_card_num_first)
                            } else {
                                keyboardFragment.setInputView(findCachedView(ViewIds.end_card_et) as EditText)
                            }
                        }
                    }
                    "SYSTEM_KEYBOARD" -> {
                        (findCachedView(ViewIds.keyboard_ll) as LinearLayout).visibility = View.GONE
                        // Hides the panel and opens the system keyboard on the current target; the
                        // cast fails if no target is set.
                        ClickUtil.showKeyboard(keyboardFragment.getInputView() as EditText)
                    }
                }
            }
        })
        // The start field is the initial target, so the first keyboard input or bus input fills
        // it.
        keyboardFragment.setInputView(findCachedView(ViewIds.start_card_et) as EditText)
        if (isKeyboardSuppressed()) {
            (findCachedView(ViewIds.keyboard_ll) as LinearLayout).visibility = View.GONE
        }
    }

    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        // Events are dropped once the activity is finishing or inactive, so late deliveries do not
        // touch its views.
        if (isFinishing || !isActive) {
            return
        }
        when (event.type) {
            // Only type 0 with non-empty data is handled. The first event fills the start field
            // and retargets to the end field. The next one fills the end field and runs the
            // search, so two events in a row give a full range.
            0 -> {
                if (event.data != null && event.data.isNotEmpty()) {
                    if (keyboardFragment.getInputView() == null || keyboardFragment.getInputView() == (findCachedView(ViewIds.start_card_et) as EditText)) {
                        (findCachedView(ViewIds.start_card_et) as EditText).setText(event.data)
                        (findCachedView(ViewIds.start_card_et) as EditText).setSelection((findCachedView(ViewIds.start_card_et) as EditText).length())
                        keyboardFragment.setInputView(findCachedView(ViewIds.end_card_et) as EditText)
                    } else {
                        (findCachedView(ViewIds.end_card_et) as EditText).setText(event.data)
                        (findCachedView(ViewIds.end_card_et) as EditText).setSelection((findCachedView(ViewIds.end_card_et) as EditText).length())
                        searchAndAddCards()
                    }
                }
            }
        }
    }

    /**
     * Delegates unchanged to the base class.
     */
    @Subscribe
    override fun onHttpRespond(data: ApiRespondData<*>) {
        super.onHttpRespond(data)
    }

    /**
     * Delegates unchanged to the base class.
     */
    @Subscribe
    override fun onLoadingEvent(event: LoadingEvent) {
        super.onLoadingEvent(event)
    }

    /**
     * While the number keyboard is visible, it gets hardware keys first; keys it does not handle
     * go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyboardFragment.isVisible) {
            if (keyboardFragment.handleKeyCode(keyCode)) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onTitleRightClick(view: View?) {
        // With a customer in the session, this opens its detail screen with the extras
        // "sdkCustomer" and target 0; otherwise it opens registration. onActivityResult then
        // refreshes the title icon.
        if (UserSession.instance.state.customer != null) {
            val intent = Intent(this, CustomerDetailActivityNew::class.java)
            intent.putExtra("sdkCustomer", UserSession.instance.state.customer)
            intent.putExtra("target", 0)
            ActivityNavigator.startIntent(this, intent)
        } else {
            ActivityNavigator.openCustomerRegister(this)
        }
    }

    // Looks up a view by id once and caches it
    fun findCachedView(resId: Int): View? {
        // A hit returns the cached view without calling findViewById again.
        var view = this.viewCache4[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                this.viewCache4[resId] = view
            }
        }

        return view
    }

    /**
     * Always false here, so every !isKeyboardSuppressed() guard passes and the panel-hiding branch
     * at the end of onCreate does not run.
     */
    fun isKeyboardSuppressed() = false
}
