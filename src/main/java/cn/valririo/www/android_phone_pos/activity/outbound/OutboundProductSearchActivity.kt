/*
 * Finds a product from a keyword that is typed, scanned or sent as an input event, and returns the
 * chosen product to the caller as an activity result. Text changes are debounced through a
 * java.util.Timer whose task hops back to the UI thread to run searchProduct. searchProduct either
 * binds a ProductDao cursor to the list or shows a not-found dialog. A single hit is clicked
 * automatically, and selectProductById checks stock and finishes through returnProduct. The
 * inherited active flag, searchCursor, lastKeyword and selectedProduct are shared across these
 * steps, and active gates both incoming input events and new warnings.
 */
package cn.valririo.www.android_phone_pos.activity.outbound

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.config.AppConfig
import app.config.UserSession
import app.repo.ProductDao
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import app.ui.ScanLauncher
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.StockChecker
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCurrentPrice
import adapter.ProductCursorAdapter
import adapter.ProductItemListener
import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask
import log.Logger
import com.squareup.otto.Subscribe

class OutboundProductSearchActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Thread name for every search Timer made here, at start-up and on each text change.
         */
        private const val TIMER_NAME = "timer-search"
        /**
         * Milliseconds between the last text change and the scheduled search; it applies only to
         * keywords longer than two characters.
         */
        private const val SEARCH_DELAY = 200
        /**
         * Stands for a search over every category; categoryUid holds this value and is passed to
         * each ProductDao query.
         */
        private const val ALL_CATEGORY_UID = -999L
    }

    private val categoryUid: Long = ALL_CATEGORY_UID
    private val productManager = ProductDao.getInstance()
    private var priceHelper: ProductItemListener? = null
    private var searchAdapter: ProductCursorAdapter? = null
    /**
     * Replaced with a new Timer on each text change because a cancelled java.util.Timer cannot
     * schedule again; cancelling the old one drops any search still pending.
     */
    private var searchTimer: Timer? = null

    private lateinit var keyboardFragment: NumberKeyboardFragment

    /**
     * Backs the result list and stays open while the adapter reads it; clearCursor closes it
     * before a new query and on destroy.
     */
    private var searchCursor: Cursor? = null
    /**
     * Keyword behind the last automatic selection; a later keyword containing it is not
     * auto-selected. It is reset when the field empties or a search returns several rows.
     */
    private var lastKeyword: String? = null
    /**
     * Product returned by an automatic selection; the repeated-scan branch of searchProduct
     * matches cart lines against its sdkProduct.
     */
    private var selectedProduct: Product? = null
    /**
     * Time of the last accepted InputEvent; events arriving within 500 ms of it are dropped.
     */
    private var lastKeyboardTime: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_ALT_FOCUSABLE_IM keeps the system soft keyboard from opening for the field, so
        // input comes from the number keyboard fragment until the system keyboard button clears
        // the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        setContentView(R.layout.activity_outbound_product_search)
        registerBus()

        keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setLayoutStyle(1)
        keyboardFragment.setInputType(1)
        // Closing the number keyboard leaves the screen the same way as the title back button,
        // with RESULT_CANCELED.
        keyboardFragment.setActionListener { data -> onKeyboardClose(data) }
        switchFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputType(1)
        keyboardFragment.setInputView(findViewById<EditText>(R.id.keyword_et))
        // onKeyboardTouch returns false, so touches still reach the EditText for focus and caret
        // handling.
        findViewById<EditText>(R.id.keyword_et).setOnTouchListener { v, event -> onKeyboardTouch(v, event) }
        findViewById<EditText>(R.id.keyword_et).setOnEditorActionListener { v, actionId, event ->
            onEditorAction(v, actionId, event)
        }
        searchTimer = Timer(getTimerName())
        findViewById<EditText>(R.id.keyword_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                Logger.debug("afterTextChanged = $s")
                // Every change cancels the pending search and schedules anew, so only the last
                // change within 200 ms searches. Example: typing 6, 9, 0 quickly schedules nothing
                // for "6" or "69", then schedules "690" for 200 ms later; a fourth character
                // arriving in that window cancels it.
                getSearchTimer()?.cancel()
                setSearchTimer(Timer(getTimerName()))
                if (findViewById<EditText>(R.id.keyword_et).length() > 0) {
                    // Keeps the caret at the end so further keyboard input appends.
                    findViewById<EditText>(R.id.keyword_et).setSelection(findViewById<EditText>(R.id.keyword_et).length())
                    // One- or two-character keywords are not searched here; only the editor search
                    // action searches them.
                    if (findViewById<EditText>(R.id.keyword_et).length() > 2) {
                        getSearchTimer()?.schedule(SearchTimerTask(this@OutboundProductSearchActivity), getSearchDelay().toLong())
                    }
                } else {
                    // An emptied field is handled at once with no delay: the clear icon hides and
                    // lastKeyword and selectedProduct are forgotten.
                    triggerSearch()
                }
            }
        })
        ResourceUtil.applyListStyle(findViewById<ListView>(R.id.list_view), 60)
        findViewById<ListView>(R.id.list_view).setOnItemClickListener { parent, view, position, id ->
            onResultItemClick(parent, view, position, id)
        }
        scannerEnabled = true
        findViewById<ImageView>(R.id.clear_iv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.shopping_card_ll).setOnClickListener(this)
        findViewById<ImageView>(R.id.right_iv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.system_keyboard_ll).setOnClickListener(this)
    }

    override fun onDestroy() {
        // Closing the cursor and cancelling the Timer before super.onDestroy keeps a pending
        // SearchTimerTask from posting a search to a destroyed activity.
        clearCursor()
        searchTimer?.cancel()
        searchTimer = null
        super.onDestroy()
    }

    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        // active is false while a not-found warning is open, so keyboard and scanner events are
        // ignored until that dialog closes.
        if (!active) {
            return
        }
        val data = event.data
        when (event.type) {
            0, 1, 5 -> {
                // Events are also dropped while m1CardRunning is set. With one event accepted at
                // t=1000, one at t=1300 is dropped and one at t=1500 is accepted. The time is
                // stored even when data is empty.
                if (!m1CardRunning && System.currentTimeMillis() - lastKeyboardTime >= 500L) {
                    lastKeyboardTime = System.currentTimeMillis()
                    if (data != null && data != "") {
                        // Setting the text runs afterTextChanged, so the data goes through the
                        // same debounce as typing.
                        findViewById<EditText>(R.id.keyword_et).setText(data)
                    }
                }
            }
        }
    }

    override fun onTitleLeftClick(v: View?) {
        setResult(RESULT_CANCELED)
        ClickUtil.hideKeyboard(v)
        finish()
    }

    override fun onTitleRightClick(v: View?) {
        super.onTitleRightClick(v)
        ScanLauncher.launch(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 58 puts the "qrCode" extra into the field, which the text watcher then searches;
        // an empty code or a non-OK result changes nothing.
        if (requestCode == 58) {
            if (resultCode == RESULT_OK) {
                val barcode = data?.getStringExtra("qrCode")
                if (!StringUtil.isEmpty(barcode)) {
                    findViewById<EditText>(R.id.keyword_et).setText(barcode)
                    findViewById<EditText>(R.id.keyword_et).setSelection(findViewById<EditText>(R.id.keyword_et).length())
                }
            }
        } else if (requestCode != 9 && requestCode != 295) {
            if (requestCode == 11) {
                if (resultCode == RESULT_OK) {
                    // Request 11 writes the returned price into the stored product and records the
                    // change as an SdkCurrentPrice. It applies the price to the matching session
                    // product, then returns the product.
                    val product = data!!.getSerializableExtra("sdkProduct") as Product
                    val currentPrice = data.getSerializableExtra("currentPrice") as BigDecimal
                    Logger.debug("XXXXXXXX currentPrice = $currentPrice")
                    val sdkProduct = product.sdkProduct
                    // Read before it is overwritten, so the record keeps the previous price.
                    val oldPrice = sdkProduct.sellPrice
                    sdkProduct.sellPrice = currentPrice
                    ProductDao.getInstance().saveProduct(sdkProduct, 0)
                    val scp = SdkCurrentPrice()
                    scp.productUid = sdkProduct.uid
                    scp.productBarcode = sdkProduct.barcode
                    scp.oldPrice = oldPrice
                    scp.currentPrice = currentPrice
                    UserSession.sellingManager.currentPrices.add(scp)
                    applyCurrentPrice(scp)
                    returnProduct(product)
                }
            } else if (requestCode == 14 && resultCode == RESULT_OK) {
                val product = data!!.getSerializableExtra("product") as Product
                returnProduct(product)
            }
        } else if (resultCode == RESULT_OK) {
            // -1 is the default when no position extra was sent.
            val position = data!!.getIntExtra("position", -1)
            val product = data.getSerializableExtra("product") as Product
            if (position != -1) {
                var index = -1
                val count = UserSession.sellingManager.state.products.size
                for (i in 0 until count) {
                    if (UserSession.sellingManager.state.products.get(i).isSameProduct(product)) {
                        index = i
                        break
                    }
                }
                if (index != -1) {
                    // This path sets no result and leaves the activity open.
                    UserSession.sellingManager.replaceProductAt(product, index)
                } else {
                    returnProduct(product)
                }
            } else {
                returnProduct(product)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.clear_iv -> {
                keyboardFragment.resetInput()
            }
            R.id.right_iv -> {
                ClickUtil.hideKeyboard(findViewById<EditText>(R.id.keyword_et))
                ScanLauncher.launch(this)
            }
            R.id.system_keyboard_ll -> {
                // Switching to the system keyboard clears the flag set in onCreate, hides the
                // number keyboard fragment and the switch button, then opens the soft keyboard.
                // commitAllowingStateLoss lets the hide commit even after state has been saved.
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                keyboardFragment.resetInput()
                findViewById<LinearLayout>(R.id.system_keyboard_ll).visibility = View.INVISIBLE
                supportFragmentManager.beginTransaction().hide(keyboardFragment).commitAllowingStateLoss()
                ClickUtil.showKeyboard(findViewById<EditText>(R.id.keyword_et))
            }
        }
    }

    private fun clearCursor() {
        // The adapter is detached before the cursor closes, so the list never reads a closed
        // cursor.
        findViewById<ListView>(R.id.list_view).adapter = null
        searchCursor?.let {
            if (!it.isClosed) {
                it.close()
                searchCursor = null
            }
        }
    }

    private fun searchProduct() {
        val keyword = findViewById<EditText>(R.id.keyword_et).text.toString()
        Logger.debug("searchProduct keyword = $keyword")
        // The escaped keyword is used for the emptiness check, every query, the not-found message
        // and the lastKeyword comparisons.
        val trimmed = StringUtil.sqliteEscape(keyword)
        if (!StringUtil.isEmpty(trimmed)) {
            findViewById<ImageView>(R.id.clear_iv).visibility = View.VISIBLE
            findViewById<ListView>(R.id.list_view).adapter = null
            clearCursor()
            // Each query passes the session search condition, the fixed categoryUid and 0 as its
            // last argument.
            searchCursor = productManager.searchProductCursor(trimmed, UserSession.getSearchCondition(), categoryUid, 0)
            // A null or empty cursor means no match. The queries below return early with a toast
            // only when they find rows; otherwise the not-found dialog is shown.
            if (searchCursor == null || searchCursor!!.count == 0) {
                val c = productManager.searchProductCursor(trimmed, UserSession.getSearchCondition(), categoryUid, 0)
                if (c != null) {
                    if (c.count > 0) {
                        showToastById(R.string.case_product_can_not_check)
                        c.close()
                        return
                    }
                    c.close()
                    if (categoryUid != ALL_CATEGORY_UID) {
                        val c2 = productManager.searchProductCursor(trimmed, UserSession.getSearchCondition(), ALL_CATEGORY_UID, 0)
                        if (c2 != null) {
                            if (c2.count > 0) {
                                showToastById(R.string.product_under_other_category)
                                c2.close()
                                return
                            }
                            c2.close()
                        }
                    }
                }
                // Shown before the repeated-scan check, so the dialog also appears when a cart
                // quantity is then reduced.
                showProductNotFound(trimmed)
                // A repeated scan of the same code takes one back off the last selected product
                if (lastKeyword != null && trimmed.contains(lastKeyword!!) && selectedProduct != null) {
                    for (p in UserSession.sellingManager.state.products) {
                        if (p.sdkProduct == selectedProduct!!.sdkProduct) {
                            // The quantity drops by one but never below zero: 3 becomes 2, while 1
                            // or 0.5 becomes 0. The line stays in the list.
                            if (p.qty > BigDecimal.ONE) {
                                p.qty = p.qty.subtract(BigDecimal.ONE)
                            } else {
                                p.qty = BigDecimal.ZERO
                            }
                            // Only the first cart line whose sdkProduct equals the selected one is
                            // changed, and totals are recalculated before returning.
                            UserSession.AppConfigHolder.recalculate()
                            return
                        }
                    }
                }
            } else {
                bindSearchResults(trimmed)
            }
        } else {
            // An empty keyword detaches the list without querying and forgets the auto-select
            // state, so the next single hit is selected again.
            findViewById<ImageView>(R.id.clear_iv).visibility = View.INVISIBLE
            findViewById<ListView>(R.id.list_view).adapter = null
            findViewById<ListView>(R.id.list_view).visibility = View.VISIBLE
            lastKeyword = null
            selectedProduct = null
        }
    }

    private fun bindSearchResults(keyword: String) {
        searchAdapter = ProductCursorAdapter(this@OutboundProductSearchActivity, searchCursor, false)
        searchAdapter!!.setSearchMode(true)
        searchAdapter!!.setItemListener(priceHelper)
        findViewById<ListView>(R.id.list_view).adapter = searchAdapter
        // Exactly one row is selected automatically unless the keyword contains lastKeyword.
        // Example: after "6901" was auto-selected, "69012" with one row is only listed, while
        // "7002" with one row is selected.
        if (searchCursor!!.count == 1) {
            if (lastKeyword == null || !keyword.contains(lastKeyword!!)) {
                val activity = this@OutboundProductSearchActivity
                runOnUiThread { autoSelectSingle(activity, keyword) }
            }
        } else {
            // Several rows reset the auto-select state, so a later single hit is selected even if
            // its keyword contains the earlier one.
            lastKeyword = null
            selectedProduct = null
        }
    }

    /**
     * Opens the add-product screen for the barcode only after authorization succeeds; cancelling
     * does nothing.
     */
    private class AddProductAuthCallback(
        private val activity: OutboundProductSearchActivity,
        private val barcode: String
    ) : AuthDialogFragment.AuthCallback {
        override fun onAuthorized(cashier: SdkCashier) {
            ActivityNavigator.startAddProduct(activity, barcode)
        }

        override fun onCancel() {}
    }

    /**
     * Timer tasks run on the Timer's own thread, so the search is posted to the UI thread, where
     * searchProduct touches views.
     */
    private class SearchTimerTask(
        private val activity: OutboundProductSearchActivity
    ) : TimerTask() {
        override fun run() {
            activity.runOnUiThread {
                activity.refreshSearch(activity)
            }
        }
    }

    private fun showProductNotFound(rawBarcode: String) {
        // While one warning is open, active is false, so further misses show no second dialog.
        if (!active) {
            return
        }
        val barcode = rawBarcode
        val warnFragment = SimpleWarningDialogFragment.newInstance(
            getString(R.string.barcode_product_not_found, barcode)
        )
        warnFragment.setCancelText(getString(R.string.skip))
        warnFragment.setOkText(getString(R.string.menu_product_add))
        // Every way of closing the dialog sets active back to true, so input events and new
        // warnings resume.
        warnFragment.setDialogCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                setWarnEnabled(this@OutboundProductSearchActivity, true)
                // Adding a product first needs allowAddProduct. Then either the logged-in cashier
                // holds the permission, or AuthDialogFragment asks for it and
                // AddProductAuthCallback opens the same screen.
                if (!AppConfig.allowAddProduct) {
                    showToast(getString(R.string.has_no_auth))
                    return
                }
                if (UserSession.cashierData.loginCashier.hasAuth(1393235727077015344L)) {
                    ActivityNavigator.startAddProduct(this@OutboundProductSearchActivity, barcode)
                } else {
                    val authFragment = AuthDialogFragment.newInstance(1393235727077015344L)
                    authFragment.setAuthCallback(AddProductAuthCallback(this@OutboundProductSearchActivity, barcode))
                    authFragment.showIn(this@OutboundProductSearchActivity)
                }
            }

            override fun onCancel() {
                setWarnEnabled(this@OutboundProductSearchActivity, true)
            }

            override fun onDismiss() {
                setWarnEnabled(this@OutboundProductSearchActivity, true)
            }
        })
        warnFragment.showIn(this)
        // No further warnings until this one is closed
        active = false
    }

    private fun selectProductById(id: Long) {
        // id is the list row id, which is the cursor's _id column, used here as the product uid.
        val product = productManager.findProductByUid(id)
        if (product != null) {
            val selected = Product(product, BigDecimal.ONE)
            // With enough stock the product, with quantity one, is returned at once. Otherwise
            // StockChecker returns the product it passes to its lambda, and a false result from
            // checkStock shows the stock toast.
            if (UserSession.sellingManager.isStockOk(selected)) {
                returnProduct(selected)
                // selectedProduct is set only when lastKeyword is set, which autoSelectSingle does
                // before clicking, so the repeated-scan branch works only for auto-selected
                // products.
                if (lastKeyword != null) {
                    selectedProduct = selected
                }
            } else {
                val stockChecker = StockChecker(this) { checkedProduct ->
                    returnProduct(checkedProduct)
                    if (lastKeyword != null) {
                        selectedProduct = selected
                    }
                }
                if (!stockChecker.checkStock(Product(product, BigDecimal.ONE), BigDecimal.ONE)) {
                    showToastById(R.string.stock_not_enough)
                }
            }
        } else {
            // When the DAO has no row for the id, the AppConfigHolder cache is tried; if neither
            // finds it, nothing happens.
            val cachedProduct = UserSession.AppConfigHolder.findProductById(id)
            if (cachedProduct != null) {
                returnProduct(cachedProduct)
            }
        }
    }

    private fun returnProduct(product: Product) {
        // Each selection path that leaves the screen ends here, with RESULT_OK and the product
        // under the "product" extra.
        ClickUtil.hideKeyboard(findViewById<LinearLayout>(R.id.system_keyboard_ll))
        val intent = Intent()
        intent.putExtra("product", product)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun onKeyboardClose(data: String?) {
        onTitleLeftClick(null)
    }

    private fun onKeyboardTouch(v: View?, event: MotionEvent?): Boolean {
        return false
    }

    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // The search key searches at any length with no delay, bypassing the three-character rule.
        // An empty field clears the list without querying, and returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            findViewById<EditText>(R.id.keyword_et).requestFocus()
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.keyword_et).text.toString())) {
                findViewById<ListView>(R.id.list_view).adapter = null
                lastKeyword = null
                selectedProduct = null
            } else {
                searchProduct()
            }
            return true
        }
        return false
    }

    private fun onResultItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        Logger.debug("productLs onItemClick id = $id")
        ClickUtil.hideKeyboard(findViewById<EditText>(R.id.keyword_et))
        selectProductById(id)
    }

    private fun getTimerName() = TIMER_NAME

    private fun getSearchDelay() = SEARCH_DELAY

    private fun getSearchTimer() = searchTimer

    private fun setSearchTimer(timer: Timer?) {
        searchTimer = timer
    }

    private fun triggerSearch() {
        searchProduct()
    }

    /**
     * lastKeyword is stored before the click, so selectProductById sees it and records
     * selectedProduct. The first row's _id is then clicked at position 0, which runs
     * onResultItemClick as a tap would.
     */
    private fun autoSelectSingle(activity: OutboundProductSearchActivity, keyword: String) {
        lastKeyword = keyword
        searchCursor!!.moveToFirst()
        val id = searchCursor!!.getLong(searchCursor!!.getColumnIndex("_id"))
        findViewById<ListView>(R.id.list_view).performItemClick(null, 0, id)
    }

    private fun setWarnEnabled(activity: OutboundProductSearchActivity, value: Boolean) {
        active = value
    }

    private fun refreshSearch(activity: OutboundProductSearchActivity) {
        triggerSearch()
    }

    /**
     * Only the first session product with a matching uid gets the new sell price and min and max
     * display price. The list is refreshed only when a match was found; with none, index stays -1
     * and the adapter is untouched.
     */
    fun applyCurrentPrice(sdkCurrentPrice: SdkCurrentPrice) {
        var index = -1
        val count = UserSession.products.size
        for (i in 0 until count) {
            val p = UserSession.products.get(i)
            val sdkProduct = p.sdkProduct
            if (sdkProduct.uid == sdkCurrentPrice.productUid) {
                index = i
                sdkProduct.sellPrice = sdkCurrentPrice.currentPrice
                p.showMinPrice = sdkCurrentPrice.currentPrice
                p.showMaxPrice = sdkCurrentPrice.currentPrice
                break
            }
        }
        Logger.debug("setCurrentPriceProduct updatePosition = $index")
        if (index > -1) {
            searchAdapter?.notifyDataSetChanged()
        }
    }
}
