/*
 * A product lookup screen. The user types, keys in or scans a keyword, and the activity queries
 * the local product store into a Cursor, lists the hits and opens a detail screen for a tapped or
 * single result. Typed text is debounced through a java.util.Timer. A search may try an exact
 * query first, then a broader keyword query, then a serial-number lookup. Opened products are
 * added to a lookup history, which is shown in a second list on create and restart. UserSession's
 * lookupMode is set in onCreate and changed again in onDestroy, so every query in between uses it.
 */
package cn.valririo.www.android_phone_pos.activity.looking

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.CursorAdapter
import android.widget.TextView
import api.ApiConfig
import app.checkout.SellingManager
import cn.garravan.valririo.sync.entity.SyncProductSN
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityLookingBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ImageUrlUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkProductImage
import app.config.CurrencyConfig
import app.config.UserSession
import repo.DataSyncManager
import repo.ProductImageDao
import app.repo.ProductSnDao
import app.ids.ViewIds
import log.Logger
import app.settings.AppSettings
import app.ui.ResourceUtil
import app.ui.ScanLauncher
import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask

/**
 * The activity owns two cursors, one for search and one for history, and their list adapters. It
 * closes each cursor before replacing it and closes both in onDestroy.
 */
class LookingActivity : BaseViewBindingActivity<ActivityLookingBinding>() {

    /**
     * The on-screen number keyboard that writes into keywordEt. It is created in initViews, and
     * the click handlers that use it are only wired there.
     */
    private lateinit var keyboardFragment: NumberKeyboardFragment

    /**
     * Replaced on every text change, because a java.util.Timer cannot schedule new tasks once it
     * has been cancelled.
     */
    private lateinit var timer: Timer

    /**
     * The key whose single hit was last opened automatically. showResults uses it to avoid
     * reopening the detail screen while the user keeps extending the same key.
     */
    private var matchedKeyword: String? = null
    private var matchedProduct: Product? = null
    /**
     * Backs the product list's adapter, so closeSearchCursor detaches the adapter before closing
     * it.
     */
    private var searchCursor: Cursor? = null
    private var historyCursor: Cursor? = null
    /**
     * The serial-number record found by the last fallback lookup in searchProduct.
     */
    private var productSn: SyncProductSN? = null
    /**
     * Toggled by the stock filter and passed to every search query.
     */
    private var inStockOnly = false

    private val timerName = "timer-search"
    /**
     * Milliseconds to wait after the last text change. Typing "abc" quickly cancels the first two
     * scheduled searches, and only the last one runs, 200 ms after the final keystroke.
     */
    private val debounceDelay = 200
    private var searchReady = true

    /**
     * Reads the product at [position]; a product with more variants sharing attribute5
     * is replaced by the variant whose attribute7 is "1".
     */
    private fun productAt(cursor: Cursor?, position: Int): Product? {
        // A missing cursor yields null, and both click handlers then do nothing.
        if (cursor == null) return null
        // Moves to the clicked row, so readProduct reads that row and not the current cursor
        // position.
        cursor.moveToPosition(position)
        var product = DataSyncManager.getInstance().readProduct(cursor)
        var stock = BigDecimal.ZERO

        // A grouped product, marked with isHasMore and a non-empty attribute5, is swapped for an
        // enabled product with the same attribute5 whose attribute7 is "1". If several match, the
        // last one in the returned order wins. If none match, the row's own product is kept.
        if (product.isHasMore && !TextUtils.isEmpty(product.sdkProduct.attribute5)) {
            val responses = DataSyncManager.getInstance().searchData("attribute5=? and enable=1", arrayOf(product.sdkProduct.attribute5))
            if (!responses.isEmpty()) {
                for (pr in responses) {
                    if ("1" == pr.attribute7) {
                        // The right-hand side runs before the assignment, so inside apply
                        // `product` still holds the previous value. The display prices and barcode
                        // flag are copied from it, and the quantity is one.
                        product = Product(pr, BigDecimal.ONE).apply {
                            showMinPrice = product.showMinPrice
                            showMaxPrice = product.showMaxPrice
                            showBarcode = product.showBarcode
                            isHasMore = true
                        }
                    }
                    stock = stock.add(pr.stock)
                }
            }
        }
        return product
    }

    /**
     * The broader keyword query, passing 0 and 0. It overwrites searchCursor without closing it,
     * so every caller closes the previous cursor first.
     */
    private fun queryByKeyword(keyword: String) {
        searchCursor = DataSyncManager.getInstance().searchProducts(
            keyword, false, 0, 0,
            UserSession.AppConfigHolder.lookupMode, inStockOnly
        )
    }

    private fun loadHistory() {
        // The old history cursor is closed before a new one is opened, so onRestart does not leak
        // one each time.
        historyCursor?.let {
            if (!it.isClosed) {
                it.close()
                historyCursor = null
            }
        }
        // Detached first, so that an empty history leaves the list without an adapter rather than
        // holding a stale cursor.
        binding.historyLv.adapter = null
        val list = AppSettings.getLookingHistory()
        if (ListUtil.isNotEmpty(list)) {
            // Queries the history products with the current lookupMode. onCreate sets that mode
            // before this method first runs.
            historyCursor = DataSyncManager.getInstance().queryHistoryProducts(UserSession.AppConfigHolder.lookupMode, list)
            binding.historyLv.adapter = LookingAdapter(this, historyCursor, R.layout.adapter_looking_history)
            binding.historyLv.setOnItemClickListener { parent, view, position, id ->
                onHistoryItemClick(parent, view, position, id)
            }
        }
    }

    /**
     * Records the uid again and opens the detail screen, passing the whole Product as JSON under
     * "data".
     */
    private fun onHistoryItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        ClickUtil.hideKeyboard(binding.keywordEt)
        val product = productAt(historyCursor, position)
        if (product != null) {
            AppSettings.addLookingHistory(product.sdkProduct.uid)
            val intent = Intent(this, LookingDetailActivity::class.java)
            intent.putExtra("data", JsonUtil2.getGson().toJson(product))
            startActivity(intent)
        }
    }

    /**
     * Wires the number keyboard, the edit field listeners, the debounced text watcher and the
     * buttons. onCreate calls it before loadHistory.
     */
    override fun initViews() {
        keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setInputType(1)
        keyboardFragment.setEnterDisabled(true)
        keyboardFragment.setActionListener { s -> onKeyboardInput(s) }
        keyboardFragment.setInputView(binding.keywordEt)
        addFragment(keyboardFragment, R.id.keyboard_fl, false)
        binding.keywordEt.setOnTouchListener { v, event -> onEditTouch(v, event) }
        binding.keywordEt.setOnKeyListener { v, keyCode, event -> onEditKey(v, keyCode, event) }
        binding.keywordEt.setOnEditorActionListener { v, actionId, event -> onEditorAction(v, actionId, event) }

        // Must exist before the watcher is added, because afterTextChanged cancels it first thing.
        timer = Timer(timerName)
        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                Logger.debug("afterTextChanged = $s")
                // Drops any search still pending from the previous keystroke.
                timer.cancel()
                timer = Timer(timerName)
                // With one character nothing is searched, and with two or more a search is
                // scheduled. For example, "a" waits, while "ab" searches after the delay. Empty
                // text searches at once, and searchProduct then puts the history back.
                if (binding.keywordEt.length() > 0) {
                    // Keeps the caret at the end, also when text is set from a scan result.
                    binding.keywordEt.setSelection(binding.keywordEt.length())
                    if (binding.keywordEt.length() > 1) {
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                // TimerTask runs on the timer's own thread, and searchProduct
                                // touches views, so it is posted to the UI thread.
                                runOnUiThread { searchProduct() }
                            }
                        }, debounceDelay.toLong())
                    }
                } else if (searchReady) {
                    searchProduct()
                } else {
                    searchReady = true
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        ResourceUtil.applyListStyle(binding.productLv, 60)
        binding.productLv.setOnItemClickListener { parent, view, position, id ->
            onSearchItemClick(parent, view, position, id)
        }
        // This button switches from the number keyboard to the system soft keyboard.
        binding.systemKeyboardIv.setOnClickListener { onKeyboardHide(it) }
        binding.stockFilterTv.setOnClickListener { onStockToggle(it) }
        // The clear icon only resets the keyboard fragment's input. The watcher then reacts to
        // whatever text change that causes.
        binding.clearIv.setOnClickListener { onKeyboardToggle(it) }
    }

    /**
     * Returning false lets the EditText handle the touch as usual.
     */
    private fun onEditTouch(v: View?, event: MotionEvent): Boolean = false

    /**
     * Called by the number keyboard. It searches at once, with no debounce. Empty text only drops
     * the result list and the auto-open state.
     */
    private fun onKeyboardInput(s: String?) {
        binding.keywordEt.requestFocus()
        if (TextUtils.isEmpty(binding.keywordEt.text.toString())) {
            binding.productLv.adapter = null
            matchedKeyword = null
            matchedProduct = null
        } else {
            searchProduct()
        }
    }

    /**
     * Hardware Enter, numpad Enter and D-pad centre search on key-down and consume the event.
     * Every other key and the key-up events fall through.
     */
    private fun onEditKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                    searchProduct()
                    return true
                }
            }
        }
        return false
    }

    /**
     * Handles only the soft keyboard's search action, in the same way as onKeyboardInput. Other
     * actions return false so the default handling runs.
     */
    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            binding.keywordEt.requestFocus()
            if (TextUtils.isEmpty(binding.keywordEt.text.toString())) {
                binding.productLv.adapter = null
                matchedKeyword = null
                matchedProduct = null
            } else {
                searchProduct()
            }
            return true
        }
        return false
    }

    /**
     * Also reached without a touch, through performItemClick in selectSingleResult, which passes a
     * null view.
     */
    private fun onSearchItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        ClickUtil.hideKeyboard(binding.keywordEt)
        val product = productAt(searchCursor, position)
        if (product != null) {
            AppSettings.addLookingHistory(product.sdkProduct.uid)
            val intent = Intent(this, LookingDetailActivity::class.java)
            intent.putExtra("data", JsonUtil2.getGson().toJson(product))
            startActivity(intent)
        }
    }

    /**
     * Clearing FLAG_ALT_FOCUSABLE_IM, which onCreate set, lets the system soft keyboard appear for
     * the field. commitAllowingStateLoss keeps the hide from throwing if the state was already
     * saved.
     */
    private fun onKeyboardHide(v: View?) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        keyboardFragment.resetInput()
        binding.systemKeyboardIv.visibility = View.INVISIBLE
        val transaction = supportFragmentManager.beginTransaction()
        transaction.hide(keyboardFragment).commitAllowingStateLoss()
        ClickUtil.showKeyboard(binding.keywordEt)
    }

    private fun onStockToggle(v: View?) {
        // The new value is derived from the view's selected state, and the search is rerun with
        // the current text.
        inStockOnly = !binding.stockFilterTv.isSelected
        binding.stockFilterTv.isSelected = inStockOnly
        searchProduct()
    }

    private fun onKeyboardToggle(v: View?) {
        keyboardFragment.resetInput()
    }

    /**
     * The adapter goes first, so the list never reads from a closed cursor.
     */
    private fun closeSearchCursor() {
        binding.productLv.adapter = null
        searchCursor?.let {
            if (!it.isClosed) {
                it.close()
                searchCursor = null
            }
        }
    }

    // ── Search ──

    private fun searchProduct() {
        val originKeyword = binding.keywordEt.text.toString()
        // Trims every character up to and including the space, so control characters go too.
        val keyword = originKeyword.trim { it <= ' ' }
        Logger.debug("searchProduct keyword = $keyword")
        // The trimmed text is escaped for SQLite before it is used in any query.
        val key = StringUtil.sqliteEscape(keyword)

        if (!StringUtil.isNullOrEmpty(key)) {
            binding.clearIv.visibility = View.VISIBLE
            // The previous results are dropped and their cursor closed before a new query is
            // opened.
            binding.productLv.adapter = null
            closeSearchCursor()

            // Exact-first mode queries with 11. A null or empty result is closed and replaced by
            // the broader keyword query.
            if (DeviceUtil.isExactSearchFirst()) {
                searchCursor = DataSyncManager.getInstance().searchProducts(
                    key, false, 11, 0,
                    UserSession.AppConfigHolder.lookupMode, inStockOnly
                )
                if (searchCursor != null) {
                    if (searchCursor!!.count == 0) {
                        closeSearchCursor()
                        queryByKeyword(key)
                    }
                } else {
                    closeSearchCursor()
                    queryByKeyword(key)
                }
            } else {
                queryByKeyword(key)
            }

            // Any hit goes straight to showResults. The serial-number lookup is only tried when no
            // product query matched.
            if (searchCursor != null && searchCursor!!.count != 0) {
                showResults(key)
            } else {
                // Fall back to a lookup by serial number
                if (DeviceUtil.isSnEnabled()) {
                    productSn = ProductSnDao.getInstance().findBySn(key)
                    if (productSn != null) {
                        closeSearchCursor()
                        searchCursor = DataSyncManager.getInstance().searchProducts(
                            "" + productSn!!.productUid, false, 9, 0,
                            UserSession.AppConfigHolder.lookupMode, inStockOnly
                        )
                    }
                }
                // With still no hit a toast is shown, and the list stays without an adapter.
                if (searchCursor == null || searchCursor!!.count == 0) {
                    showToast(R.string.product_not_exist)
                } else {
                    showResults(key)
                }
            }

            // Copied to a local val so the null check smart-casts.
            val cursor = searchCursor
            if (cursor != null && cursor.count > 0) {
                binding.resultLl.visibility = View.VISIBLE
                binding.resultCountTv.visibility = View.VISIBLE
                binding.resultDv.visibility = View.VISIBLE
                // Shows the hit count and swaps the history panel for the results.
                binding.resultCountTv.text = getString(R.string.search_cnt, cursor.count)
                binding.historyLl.visibility = View.GONE
                binding.productLv.visibility = View.VISIBLE
            }
        } else {
            // Empty key: the result views are hidden, the history is shown again, and the
            // auto-open state is reset.
            binding.clearIv.visibility = View.INVISIBLE
            binding.productLv.adapter = null
            binding.productLv.visibility = View.GONE
            binding.resultLl.visibility = View.GONE
            binding.resultCountTv.visibility = View.GONE
            binding.resultDv.visibility = View.GONE
            binding.historyLl.visibility = View.VISIBLE
            matchedKeyword = null
            matchedProduct = null
        }
    }

    /**
     * Attaches the results. Exactly one hit opens its detail automatically. For example, key "69"
     * with one hit opens it and stores "69". If the next key "691" also has one hit, it contains
     * "69" and is not reopened. Two or more hits clear the stored key, so the next single hit
     * opens again.
     */
    private fun showResults(key: String) {
        binding.productLv.adapter = LookingAdapter(this, searchCursor, R.layout.adapter_looking)
        val cursor = searchCursor
        if (cursor != null && cursor.count == 1) {
            // A single hit opens its detail, unless the keyword only extends the last one opened
            if (matchedKeyword != null && key.contains(matchedKeyword!!)) {
                return
            }
            runOnUiThread { selectSingleResult(key) }
            return
        }
        matchedKeyword = null
        matchedProduct = null
    }

    /**
     * The key is stored before the click, so the next showResults can see it. The simulated click
     * at position 0 with the row's _id runs onSearchItemClick. checkNotNull throws if searchCursor
     * is null.
     */
    private fun selectSingleResult(key: String) {
        matchedKeyword = key
        val cursor = checkNotNull(searchCursor)
        cursor.moveToFirst()
        binding.productLv.performItemClick(null, 0, cursor.getLong(cursor.getColumnIndex("_id")))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 58 with RESULT_OK is handled, and data is asserted non-null.
        if (requestCode == 58 && resultCode == RESULT_OK) {
            val result = data!!.getStringExtra("qrCode")
            if (!StringUtil.isNullOrEmpty(result)) {
                // Setting the text fires the watcher. A scanned code of two or more characters is
                // therefore searched after the debounce.
                binding.keywordEt.setText(result)
                binding.keywordEt.setSelection(binding.keywordEt.length())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the system soft keyboard from popping up, so the number keyboard is used until
        // onKeyboardHide clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        // Set before initViews and loadHistory, because the history and search queries both read
        // lookupMode.
        UserSession.AppConfigHolder.lookupMode = 17
        initViews()
        loadHistory()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending debounced search from running against a destroyed activity.
        timer.cancel()
        closeSearchCursor()
        historyCursor?.close()
        historyCursor = null
        // The shared lookupMode is set back to 1 when the screen goes away.
        UserSession.AppConfigHolder.lookupMode = 1
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads the history, so products opened from the detail screen show up on return.
        loadHistory()
    }

    override fun onTitleRightClick(v: View?) {
        super.onTitleRightClick(v)
        // The scan result comes back through onActivityResult.
        ScanLauncher.launch(this)
    }

    override fun inflateBinding(): ActivityLookingBinding = ActivityLookingBinding.inflate(layoutInflater)

    // ── Adapter ──

    class LookingAdapter(
        private val context: Context,
        cursor: Cursor?,
        private val layoutId: Int
    ) : CursorAdapter(context, cursor, false) {

        // Repeats the variant swap from productAt for every bound row, so each grouped row runs
        // one searchData query while it is bound.
        override fun bindView(view: View, context: Context, cursor: Cursor) {
            val po = DataSyncManager.getInstance().readProduct(cursor)
            var product = po
            var stock = BigDecimal.ZERO

            if (product.isHasMore && !TextUtils.isEmpty(product.sdkProduct.attribute5)) {
                val responses = DataSyncManager.getInstance().searchData(
                    "attribute5=? and enable=1", arrayOf(product.sdkProduct.attribute5)
                )
                if (!responses.isEmpty()) {
                    for (pr in responses) {
                        if ("1" == pr.attribute7) {
                            product = Product(pr, BigDecimal.ONE).apply {
                                showMinPrice = po.showMinPrice
                                showMaxPrice = po.showMaxPrice
                                showBarcode = po.showBarcode
                                isHasMore = true
                            }
                        }
                        stock = stock.add(pr.stock)
                    }
                }
            }

            // Only re-bind when the product changed
            val viewHolder = view.tag as ViewHolder
            // Compares references with !==, so bind runs unless the holder already holds this
            // exact object.
            if (viewHolder.product !== product) {
                viewHolder.bind(product)
            }
        }

        // Inflates the layout given to the constructor, which is the search or the history row,
        // and stores a ViewHolder as the tag for bindView to cast.
        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(layoutId, parent, false)
            view.tag = ViewHolder(view)
            return view
        }

        // Holds the row view and the product last bound to it. It is inner so it can use the
        // adapter's context.
        inner class ViewHolder(private val view: View) {
            var product: Product? = null
                private set

            /**
             * With art numbers enabled, attribute5 is preferred over attribute4. For example,
             * attribute4 "A1" and an empty attribute5 give the art-no label, a space and "A1". If
             * both are empty the result is null. With art numbers disabled the text is empty. Both
             * of those cases fall back to the barcode label and the barcode.
             */
            private fun bindBarcode(product: Product) {
                val barcodeText: String? = if (DeviceUtil.isArtNoEnabled()) {
                    val attr4 = product.sdkProduct.attribute4
                    val attr5 = product.sdkProduct.attribute5
                    if (TextUtils.isEmpty(attr4) && TextUtils.isEmpty(attr5)) {
                        null
                    } else {
                        buildString {
                            append(ManagerApp.getInstance().getString(R.string.art_no))
                            append(" ")
                            if (!TextUtils.isEmpty(attr5)) append(attr5) else append(attr4)
                        }
                    }
                } else {
                    ""
                }

                val displayText = if (TextUtils.isEmpty(barcodeText)) {
                    ManagerApp.getInstance().getString(R.string.barcode) + " " + product.sdkProduct.barcode
                } else {
                    barcodeText
                }

                view.findViewById<TextView>(ViewIds.barcode_tv).text = displayText
            }

            /**
             * The first image found for the barcode is the default. Any later image that has a
             * path and is marked as cover replaces it, so the last such cover wins. Each chosen
             * path is normalized.
             */
            private fun bindImage(product: Product) {
                val pis = ProductImageDao.getInstance().query(
                    "barcode=?", arrayOf(product.sdkProduct.barcode)
                )
                var productImage: SdkProductImage? = null
                if (pis.size > 0) {
                    productImage = pis[0]
                    productImage.path = ImageUrlUtil.normalizePath(productImage.path)
                    for (pi in pis) {
                        if (!TextUtils.isEmpty(pi.path) && pi.isCover == 1) {
                            productImage = pi
                            productImage.path = ImageUrlUtil.normalizePath(productImage.path)
                        }
                    }
                }

                // The tag holds the image path last loaded; skip reloading the same one
                val currentUrl = view.findViewById<com.android.volley.toolbox.NetworkImageView>(
                    ViewIds.img
                ).tag as? String
                // The placeholder is shown while loading and on error.
                view.findViewById<com.android.volley.toolbox.NetworkImageView>(ViewIds.img)
                    .setDefaultImageResId(ResourceUtil.getDefaultImageResId())
                view.findViewById<com.android.volley.toolbox.NetworkImageView>(ViewIds.img)
                    .setErrorImageResId(ResourceUtil.getDefaultImageResId())

                // With no image path, the view's URL and its cached path tag are both cleared.
                if (StringUtil.isNullOrEmpty(productImage?.path)) {
                    view.findViewById<com.android.volley.toolbox.NetworkImageView>(ViewIds.img)
                        .setImageUrl(null, ManagerApp.getImageLoader())
                    view.findViewById<com.android.volley.toolbox.NetworkImageView>(ViewIds.img)
                        .tag = null
                } else if (StringUtil.isNullOrEmpty(currentUrl) || currentUrl != productImage!!.path) {
                    // The URL is the image host plus the path, but the tag stores only the path,
                    // which is what the comparison above checks.
                    val url = ApiConfig.getImageHost() + productImage!!.path
                    view.findViewById<com.android.volley.toolbox.NetworkImageView>(ViewIds.img)
                        .setImageUrl(url, ManagerApp.getImageLoader())
                    view.findViewById<com.android.volley.toolbox.NetworkImageView>(ViewIds.img)
                        .tag = productImage.path
                }
            }

            /**
             * A time product shows its atLeastAmount as both minimum and maximum, so it never
             * shows a range.
             */
            private fun bindPrice(product: Product) {
                var minPrice = product.showMinPrice
                var maxPrice = product.showMaxPrice
                if (product.sdkProduct.isTimeProduct) {
                    val timeAttr = product.sdkProduct.timeAttribute
                    minPrice = timeAttr.atLeastAmount
                    maxPrice = minPrice
                }

                // A price range, or the single price (current sell price for current products)
                if (minPrice.compareTo(maxPrice) != 0) {
                    // Different prices are shown as a range, for example min 5 and max 8 become
                    // symbol 5 ~ symbol 8, each formatted by NumberUtil2.
                    view.findViewById<TextView>(ViewIds.price_tv).text =
                        CurrencyConfig.symbol + NumberUtil2.format(minPrice) + "~" +
                                CurrencyConfig.symbol + NumberUtil2.format(maxPrice)
                } else {
                    val price = if (product.sdkProduct.isCurrentProduct) {
                        // A current product shows the sellPrice looked up again by its uid, not
                        // the price read from the row.
                        DataSyncManager.getInstance().findProductByUid(product.sdkProduct.uid).sellPrice
                    } else {
                        minPrice
                    }
                    view.findViewById<TextView>(ViewIds.price_tv).text =
                        CurrencyConfig.symbol + NumberUtil2.format(price)
                }
            }

            fun bind(product: Product) {
                // Stored first, so bindView's identity check matches on the next bind.
                this.product = product
                val sdk = product.sdkProduct

                view.findViewById<TextView>(ViewIds.name_tv).text = sdk.name

                // The stock figure is shown only when the session has this authority. Otherwise it
                // is masked as "**".
                if (UserSession.hasAuth(1369619075620456481L)) {
                    view.findViewById<TextView>(ViewIds.stock_tv).text =
                        context.getString(R.string.adapter_stock, NumberUtil2.format(product.sdkProduct.stock))
                } else {
                    view.findViewById<TextView>(ViewIds.stock_tv).text =
                        context.getString(R.string.adapter_stock, "**")
                }

                val attrTxt = SellingManager.getProductAttrTextPlain(product.sdkProduct)
                // The attribute line is hidden entirely when there is no attribute text.
                if (!TextUtils.isEmpty(attrTxt)) {
                    view.findViewById<TextView>(ViewIds.attr_tv).visibility = View.VISIBLE
                    view.findViewById<TextView>(ViewIds.attr_tv).text = attrTxt
                } else {
                    view.findViewById<TextView>(ViewIds.attr_tv).visibility = View.GONE
                }

                bindImage(product)
                bindPrice(product)
                bindBarcode(product)
            }
        }
    }

    companion object
}
