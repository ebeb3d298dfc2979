/*
 * Provides a keyword search over the products of one sync record, showing each match with its
 * quantities, gift quantities, check status, buy price and stock position. The launching intent
 * supplies the sync record plus three maps keyed by product uid, and onCreate closes the screen if
 * the sync record is absent. Text arrives in keyword_et from the numeric keyboard fragment, the
 * system keyboard, a scan result or a bus input event. A text watcher on keyword_et restarts a 200
 * ms timer whose task runs searchProduct on the UI thread. searchProduct refills searchResults and
 * installs a new ProductAdapter, whose view holders read the shared sync record, maps and settings
 * while binding each row.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.SdkProductCK
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkSync
import app.settings.AppSettings
import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.UserSession
import app.api.VipTerminalBinding
import app.repo.CheckPlanDao
import app.ui.ResourceUtil
import app.ui.ScanLauncher
import app.checkout.SellingManager
import kotlinx.android.synthetic.main.activity_product_search.*
import log.Logger
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask

class FlowProductSearchActivity : BaseActivity() {

    /**
     * Thread name given to every Timer created for debouncing searches.
     */
    private val timerName = "timer-search"
    private var searchTimer: Timer? = null
    /**
     * Debounce delay in milliseconds between the last qualifying text change and the search.
     */
    private val searchDelay = 200
    /**
     * Set in onCreate; searchProduct and bind dereference it with !!, relying on onCreate having
     * returned early when the extra was missing.
     */
    private var sync: SdkSync? = null
    /**
     * Replaced by each search; the adapter reads its size and items on every call, so rows always
     * reflect the latest query.
     */
    private var searchResults: List<SdkProductCK>? = null
    /**
     * Evaluated once when the activity is constructed; when false, every row shows a mask instead
     * of the buy price.
     */
    private val showBuyPrice = UserSession.hasAuth(1376879633495704861L)
    /**
     * Assigned through getIntExtra with a default of 0, so once onCreate has run it is non-null.
     */
    private var varianceConfirmation: Int? = null
    /**
     * Keyed by product uid; a present value is a ready-made quantity string shown instead of the
     * stored stock while the sync is unsent.
     */
    private var changeMap = HashMap<Long, String>()
    /**
     * Same role as changeMap, but for the gift quantity text.
     */
    private var changeGiftMap = HashMap<Long, String>()
    /**
     * Keyed by product uid; read only for type 13 when the VIP binding is valid and the sync is
     * unconfirmed.
     */
    private var allQtys = HashMap<Long, BigDecimal>()
    /**
     * Time in milliseconds of the last accepted bus input event, used to drop events arriving
     * within 500 ms of it.
     */
    private var lastInputTime = 0L
    private val productRepo = CheckPlanDao.getInstance()

    /**
     * For request code 58 with an OK result, a non-empty qrCode replaces the keyword and the
     * cursor moves to its end; the text change then drives the normal debounced search.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 58 && resultCode == RESULT_OK) {
            val qrCode = data!!.getStringExtra("qrCode")
            if (!StringUtil.isEmpty(qrCode)) {
                keyword_et.setText(qrCode)
                keyword_et.setSelection(keyword_et.length())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the system soft keyboard from opening, so input goes through the numeric keyboard
        // fragment; onSystemKeyboardClick clears this flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        setContentView(R.layout.activity_product_search)
        // Registers on the bus so onKeyboardEvent receives InputEvent posts.
        registerBus()

        sync = intent.getSerializableExtra("data") as? SdkSync
        // Without a sync record there is no uid to query by, so the screen closes before any view
        // is wired.
        if (sync == null) {
            exitActivity()
            return
        }

        varianceConfirmation = intent.getIntExtra("varianceConfirmation", 0)
        // The three maps come whole from the caller's serializable extras and replace the empty
        // defaults rather than being merged with them.
        allQtys = intent.getSerializableExtra("all-qtys") as HashMap<Long, BigDecimal>
        changeMap = intent.getSerializableExtra("change-map") as HashMap<Long, String>
        changeGiftMap = intent.getSerializableExtra("change-gift-map") as HashMap<Long, String>

        val keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setInputType(1)
        // The keyboard's action key closes the screen the same way as the title's left button.
        keyboardFragment.setActionListener { data -> handleTitleLeftClick(data) }

        switchFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputType(1)
        // Binds the keyboard to keyword_et, so key presses edit its text and reach the text
        // watcher below.
        keyboardFragment.setInputView(keyword_et)

        keyword_et.setOnTouchListener(View.OnTouchListener { v, event -> onEditTextTouch(v, event) })

        keyword_et.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event -> onSearchEditorAction(v, actionId, event) })

        // Creates the first timer so the watcher's first cancel call has an instance to act on.
        searchTimer = Timer(timerName)

        keyword_et.addTextChangedListener(object : TextWatcher {
            // Every edit cancels the pending search and makes a new Timer, because a cancelled
            // Timer cannot schedule further tasks. Example: "a" schedules nothing, "ab" schedules
            // a search in 200 ms, and typing "abc" within that window cancels it and schedules one
            // for "abc".
            override fun afterTextChanged(s: Editable) {
                Logger.debug("afterTextChanged = $s")
                searchTimer!!.cancel()
                searchTimer = Timer(timerName)

                if (keyword_et.length() > 0) {
                    keyword_et.setSelection(keyword_et.length())

                    if (keyword_et.length() >= 2) {
                        searchTimer!!.schedule(SearchTimerTask(this@FlowProductSearchActivity), searchDelay.toLong())
                    }
                } else {
                    // An emptied box searches at once with no delay, which clears the list and
                    // hides the clear icon.
                    searchProduct()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        ResourceUtil.applyListStyle(list_view, 60)

        scannerEnabled = true

        clear_iv.setOnClickListener(View.OnClickListener { v -> onClearIconClick(keyboardFragment, v) })

        right_iv.setOnClickListener(View.OnClickListener { v -> onRightIconClick(v) })

        system_keyboard_ll.setOnClickListener(View.OnClickListener { v -> onSystemKeyboardClick(keyboardFragment, v) })
    }

    /**
     * Cancels the timer so no pending task calls searchProduct after the views are gone.
     */
    override fun onDestroy() {
        searchTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Input types 0, 1 and 5 replace the keyword unless m1CardRunning is set or under 500 ms have
     * passed since the last accepted event. Example: events at 0 ms and 300 ms, second dropped; a
     * third at 600 ms is accepted. The timestamp is updated even when the data is null or empty.
     */
    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        if (!isActive) {
            return
        }

        val data = event.data
        val inputType = event.type

        if ((inputType == 0 || inputType == 1 || inputType == 5) && !m1CardRunning) {
            if (System.currentTimeMillis() - lastInputTime < 500) {
                return
            } else {
                lastInputTime = System.currentTimeMillis()
            }
            if (data != null && data != "") {
                keyword_et.setText(data)
            }
        }
    }

    /**
     * The tag from the keyboard's action is ignored.
     */
    private fun handleTitleLeftClick(tag: String) {
        onTitleLeftClick(null)
    }

    /**
     * On the search action, an empty box clears the list and any other text searches immediately
     * without waiting for the timer; returning true consumes the action.
     */
    private fun onSearchEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyword_et.requestFocus()
            if (TextUtils.isEmpty(keyword_et.text.toString())) {
                list_view.adapter = null
            } else {
                searchProduct()
            }
            return true
        }
        return false
    }

    private fun onClearIconClick(keyboardFragment: NumberKeyboardFragment, v: View) {
        keyboardFragment.resetInput()
    }

    private fun onRightIconClick(v: View) {
        ClickUtil.hideSoftKeyboard(keyword_et)
        ScanLauncher.launch(this)
    }

    /**
     * Clears the flag set in onCreate, resets the fragment's input, hides the toggle and the
     * numeric keyboard, then opens the soft keyboard on keyword_et; commitAllowingStateLoss lets
     * the hide proceed even after instance state was saved.
     */
    private fun onSystemKeyboardClick(keyboardFragment: NumberKeyboardFragment, v: View) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        keyboardFragment.resetInput()
        system_keyboard_ll.visibility = View.INVISIBLE
        supportFragmentManager.beginTransaction().hide(keyboardFragment).commitAllowingStateLoss()
        ClickUtil.showSoftKeyboard(keyword_et)
    }

    /**
     * Returning false lets the EditText handle the touch normally.
     */
    private fun onEditTextTouch(v: View, event: MotionEvent): Boolean {
        return false
    }

    /**
     * The emptiness test runs on the sqliteEscape output; results are limited to the sync record's
     * uid, and a new adapter is set rather than notifying the old one.
     */
    private fun searchProduct() {
        val keyword = keyword_et.text.toString()
        Logger.debug("searchProduct keyword = $keyword")
        val escaped = StringUtil.sqliteEscape(keyword)
        if (!StringUtil.isEmpty(escaped)) {
            clear_iv.visibility = View.VISIBLE
            searchResults = productRepo.queryByKeyword(sync!!.uid, escaped)
            list_view.adapter = ProductAdapter()
        } else {
            clear_iv.visibility = View.INVISIBLE
            list_view.adapter = null
            list_view.visibility = View.VISIBLE
        }
    }

    /**
     * Counts as a gift only when giftQuantity is non-null and strictly above zero; zero or
     * negative values do not.
     */
    private fun isGiftProduct(sdkProductCK: SdkProductCK): Boolean {
        return sdkProductCK.giftQuantity != null && sdkProductCK.giftQuantity.compareTo(BigDecimal.ZERO) > 0
    }

    inner class ProductAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return searchResults?.size ?: 0
        }

        override fun getItem(position: Int): Any? {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

            var view = convertView
            if (view == null) {
                view = View.inflate(parent!!.context, R.layout.adapter_flow_sync_detial, null)
            }

            // Reuses the holder stored in a recycled view's tag and creates one for a newly
            // inflated view.
            var holder = view!!.tag as? ProductViewHolder
            if (holder == null) {
                holder = ProductViewHolder(view)
            }
            view.tag = holder

            val sdkProductCK = searchResults!![position]

            // Skips rebinding when the recycled row already holds an equal product, as compared by
            // SdkProductCK's equals.
            if (holder.product != sdkProductCK) {
                holder.bind(sdkProductCK)
            }

            return view
        }
    }

    /**
     * run executes on the Timer's background thread, so the search, which touches views, is posted
     * to the UI thread.
     */
    private class SearchTimerTask(private val activity: FlowProductSearchActivity) : TimerTask() {

        override fun run() {
            activity.runOnUiThread { refreshResults(activity) }
        }

        private fun refreshResults(activity: FlowProductSearchActivity) {
            activity.searchProduct()
        }
    }

    inner class ProductViewHolder(private val rootView: View) {

        var product: SdkProductCK? = null
            private set

        @SuppressLint("SetTextI18n")
        fun bind(sdkProductCK: SdkProductCK) {
            product = sdkProductCK
            val sdkProduct = sdkProductCK.sdkProduct
            val attributeText = SellingManager.getProductAttrTextPlain(sdkProductCK.sdkProduct)
            rootView.findViewById<TextView>(R.id.barcode_tv).text = sdkProductCK.sdkProduct.barcode
            rootView.findViewById<TextView>(R.id.name_tv).text = sdkProductCK.sdkProduct.name

            if (!TextUtils.isEmpty(attributeText)) {
                rootView.findViewById<View>(R.id.attr_tv).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.attr_tv).text = attributeText
            } else {
                rootView.findViewById<View>(R.id.attr_tv).visibility = View.GONE
            }

            // Unit suffix appended to every quantity text; empty when the product has no unit
            // name.
            val unit = if (!StringUtil.isEmpty(sdkProductCK.updateUnitName)) sdkProductCK.updateUnitName else ""

            // Resets the background to color 0 because recycled rows are reused across products.
            rootView.setBackgroundColor(0)

            val type = sync!!.syncTypeNumber

            // Types 12, 13 and 35 show the detailed quantity and gift layout; every other type
            // shows only updateStock and hides the gift row.
            if (type == 12 || type == 13 || type == 35) {
                // For an unsent sync, strings from changeMap and changeGiftMap take precedence
                // over the stored quantities.
                if (sync!!.hasSent == 0 && varianceConfirmation != null) {

                    if (isGiftProduct(sdkProductCK)) {
                        if (changeGiftMap[sdkProduct.uid] != null) {
                            rootView.findViewById<TextView>(R.id.gift_tv).text = changeGiftMap[sdkProduct.uid]
                        } else {
                            rootView.findViewById<TextView>(R.id.gift_tv).text = sdkProductCK.giftQuantity.toString() + unit
                        }
                    }

                    if (changeMap[sdkProduct.uid] != null) {
                        rootView.findViewById<TextView>(R.id.qty_tv).text = changeMap[sdkProduct.uid]
                    } else {
                        rootView.findViewById<TextView>(R.id.qty_tv).text = sdkProductCK.updateStock.toString() + unit
                    }
                } else if (type == 13 && VipTerminalBinding.isVip1800Valid() && sync!!.confirmed == 0) {
                    rootView.findViewById<TextView>(R.id.qty_tv).text = allQtys!![sdkProduct.uid]!!.toPlainString() + unit
                } else if (varianceConfirmation != null && sync!!.confirmed != 2) {
                    rootView.findViewById<TextView>(R.id.qty_tv).text = NumberUtil2.format(sdkProductCK.actualQuantity) + unit + "/" + NumberUtil2.format(sdkProductCK.updateStock) + unit
                    rootView.findViewById<TextView>(R.id.gift_tv).text = NumberUtil2.format(sdkProductCK.actualGiftQuantity) + unit + "/" + NumberUtil2.format(sdkProductCK.giftQuantity) + unit
                } else {
                    rootView.findViewById<TextView>(R.id.qty_tv).text = sdkProductCK.updateStock.toString() + unit
                    rootView.findViewById<TextView>(R.id.gift_tv).text = sdkProductCK.giftQuantity.toString() + unit
                }

                if (isGiftProduct(sdkProductCK)) {
                    rootView.findViewById<View>(R.id.gift_ll).visibility = View.VISIBLE
                } else {
                    rootView.findViewById<View>(R.id.gift_ll).visibility = View.GONE
                }

                // With scan checking on, a null actualQuantity is set to zero on the product
                // object itself. The row is activated when actual differs from updateStock plus
                // gift, a null gift counting as zero: stock 10, gift 2, actual 12 is not
                // activated, while actual 11 is.
                if (AppSettings.isFlowScanCheck()) {
                    rootView.findViewById<View>(R.id.qty_check_ll).visibility = View.VISIBLE
                    if (sdkProductCK.actualQuantity == null) {
                        sdkProductCK.actualQuantity = BigDecimal.ZERO
                    }
                    if (AppConfig.editCheckQtyOn) {
                        rootView.findViewById<TextView>(R.id.qty_check_tv).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.flow_write_red, 0)
                    } else {
                        rootView.findViewById<TextView>(R.id.qty_check_tv).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                    rootView.findViewById<TextView>(R.id.qty_check_tv).text = sdkProductCK.actualQuantity.toString() + unit
                    rootView.findViewById<View>(R.id.qty_check_ll).isActivated = sdkProductCK.actualQuantity.compareTo(sdkProductCK.updateStock.add(sdkProductCK.giftQuantity ?: BigDecimal.ZERO)) != 0
                } else {
                    rootView.findViewById<View>(R.id.qty_check_ll).visibility = View.GONE
                }
            } else {
                rootView.findViewById<TextView>(R.id.qty_tv).text = sdkProductCK.updateStock.toString() + unit
                rootView.findViewById<View>(R.id.gift_ll).visibility = View.GONE
            }

            if (showBuyPrice) {
                rootView.findViewById<TextView>(R.id.buy_price_tv).text = CurrencyConfig.symbol + NumberUtil2.format(sdkProductCK.sdkProduct.buyPrice)
            } else {
                rootView.findViewById<TextView>(R.id.buy_price_tv).text = "***"
            }

            // The stock position label is always shown, with "-" when the product has no position.
            rootView.findViewById<View>(R.id.stock_position_tv).visibility = View.VISIBLE
            val productCommonAttribute = sdkProductCK.sdkProduct.productCommonAttribute
            if (productCommonAttribute != null && !StringUtil.isEmpty(productCommonAttribute.stockPosition)) {
                rootView.findViewById<TextView>(R.id.stock_position_tv).text = getString(R.string.stock_position, productCommonAttribute.stockPosition)
            } else {
                rootView.findViewById<TextView>(R.id.stock_position_tv).text = getString(R.string.stock_position, "-")
            }

            // Types 12 and 35 get the in-quantity label and a drawable background; every other
            // type, including 13, gets the check label and no background.
            if (type == 12 || type == 35) {
                rootView.findViewById<TextView>(R.id.flow_str_tv).setText(R.string.flow_in_qty_tv)
            } else {
                rootView.findViewById<TextView>(R.id.flow_str_tv).setText(R.string.flow_out_check_qty)
            }
            if (type == 12 || type == 35) {
                rootView.findViewById<View>(R.id.qty_ll).background = resources.getDrawable(R.drawable.other_btn_bg)
            } else {
                rootView.findViewById<View>(R.id.qty_ll).setBackgroundResource(0)
            }
        }
    }

    companion object {
    }

}
