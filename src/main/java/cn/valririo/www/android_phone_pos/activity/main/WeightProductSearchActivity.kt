/*
 * Lets the user find a product by typing or scanning a keyword, then opens WeightAcquiringActivity
 * for the chosen product. Each text edit cancels and restarts a Timer, and after 200 ms a
 * SearchTimerTask posts searchProduct back to the UI thread. searchProduct fills the shared cursor
 * field from ProductDao and shows it through ProductCursorAdapter; if no rows come back, it tries
 * the keyword as a scale barcode instead. Each new query closes the previous cursor through
 * clearCursor, and onDestroy closes the last one. When a search returns exactly one row, that row
 * is clicked automatically, unless the keyword only extends the last auto-selected keyword held in
 * lastKeyword.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.CursorAdapter
import android.widget.TextView
import app.checkout.SellingManager
import app.config.CurrencyConfig
import app.config.UserSession
import app.repo.ProductDao
import repo.ProductImageDao
import app.ui.ActivityNavigator
import app.ui.BarcodeParser
import app.ui.ResourceUtil
import api.ApiConfig
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityWeightProductSearchBinding
import cn.valririo.www.android_phone_pos.databinding.ItemProductSearchBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ScaleBarcodeSearchResult
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ImageUrlUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.PriceUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask
import log.Logger

class WeightProductSearchActivity : BaseActivity() {

    private lateinit var binding: ActivityWeightProductSearchBinding

    /**
     * Replaced with a new Timer on every edit, because a cancelled java.util.Timer cannot schedule
     * tasks again.
     */
    private var searchTimer: Timer? = null
    private val searchTimerName = "timer-search"
    /**
     * Debounce delay: a search runs only after the text has stayed unchanged for this long.
     */
    private val delayMillis = 200L

    private val dataManager = ProductDao.getInstance()

    private var barcodeResult: ScaleBarcodeSearchResult? = null
    /**
     * Time of the last accepted input event, used for the 500 ms throttle in onKeyboardEvent.
     */
    private var lastInputTime: Long = 0
    /**
     * Keyword of the last single result that was auto-selected. It stops the same product from
     * being opened again while the user keeps typing.
     */
    private var lastKeyword: String? = null
    /**
     * Owned by this activity: it is handed to the list adapter and closed by clearCursor.
     */
    private var cursor: Cursor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWeightProductSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        scannerEnabled = true
        setBinding()
    }

    /**
     * Cancelling the timer here stops a pending task from calling searchProduct after the activity
     * is gone.
     */
    override fun onDestroy() {
        clearCursor()
        searchTimer?.cancel()
        searchTimer = null
        super.onDestroy()
    }

    /**
     * Otto subscriber. Only event types 0, 1 and 5 are handled, and only while the activity is
     * active and m1CardRunning is false.
     */
    @Subscribe
    fun onKeyboardEvent(inputEvent: InputEvent) {
        if(!isActive) {
            return
        }
        val data = inputEvent.data
        val type = inputEvent.type
        if(type == 0 || type == 1 || type == 5) {
            if (m1CardRunning) {
                return
            }

            // Only accepted events update lastInputTime. For example, if an event is accepted at
            // t=1000, one at 1400 is dropped and one at 1500 is accepted.
            if (System.currentTimeMillis() - lastInputTime < 500) {
                return
            }
            lastInputTime = System.currentTimeMillis()
            if (data != null && data != "") {
                // Setting the text fires afterTextChanged, so scanned data goes through the same
                // debounced search as typed text.
                binding.keywordEt.setText(data)
            }
        }
    }

    private fun onBackClick(view: View?) {
        finish()
    }

    private fun setBinding() {
        binding.backBtn.setOnClickListener{ this.onBackClick(it) };
        binding.clearBtn.setOnClickListener{ this.clearInput(it) };
        binding.keywordEt.setOnEditorActionListener(::handleEditorAction)

        searchTimer = Timer(searchTimerName)
        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // For "ab", nothing is searched; for "abc", a search runs 200 ms after the last edit;
            // for empty text, searchProduct runs at once and resets the list. One or two
            // characters only cancel the pending search.
            override fun afterTextChanged(s: Editable) {
                Logger.debug("afterTextChanged = " + s)
                searchTimer?.cancel()
                searchTimer = Timer(searchTimerName)
                if(binding.keywordEt.length() > 0) {
                    // Keeps the caret at the end, including when the text was set by code from a
                    // scan.
                    binding.keywordEt.setSelection(binding.keywordEt.length())
                    if(binding.keywordEt.length() > 2) {
                        searchTimer?.schedule(SearchTimerTask(this@WeightProductSearchActivity), delayMillis)
                    }
                } else {
                    searchProduct()
                }
            }
        })

        ResourceUtil.applyListStyle(binding.productLs, 60)
        binding.productLs.setOnItemClickListener(::handleItemClick)
    }

    private fun clearInput(view: View?) {
        binding.keywordEt.setText("")
    }

    /**
     * The IME search action searches at once, with no minimum length. Empty text clears the list
     * and lastKeyword. Both paths return false, so the event is not marked as consumed.
     */
    private fun handleEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                binding.keywordEt.requestFocus()

                if (TextUtils.isEmpty(binding.keywordEt.text.toString())) {
                    binding.productLs.setAdapter(null)
                    lastKeyword = null;

                    return false
                }

                searchProduct()
            }
        }
        return false
    }

    /**
     * id is the row's _id column, which CursorAdapter supplies; it is used to load the SdkProduct.
     */
    private fun handleItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        Logger.debug("productLs onItemClick id = " + id);
        ClickUtil.hideKeyboard(binding.productLs)

        val product = dataManager.getSdkProductById(id)
        startWeightAcquiring(this, product)
    }

    /**
     * The adapter is detached before the cursor is closed so the list never reads a closed cursor.
     */
    private fun clearCursor() {
        binding.productLs.setAdapter(null);
        cursor?.let {
            if (!it.isClosed) {
                it.close()
                cursor = null
            }
        }
    }

    /**
     * The keyword is escaped by StringUtil.escape before it reaches ProductDao. With priority
     * search on, searchProducts with arguments 0 and 11 is tried first, and queryCursor runs only
     * when that gives null or zero rows.
     */
    private fun searchProduct() {
        val keyword = binding.keywordEt.text.toString()
        Logger.debug("searchProduct keyword = " + keyword)
        val realKeyword = StringUtil.escape(keyword)
        val isEmpty = StringUtil.isNullOrEmpty(realKeyword)
        if (!isEmpty) {
            binding.clearBtn.visibility = View.VISIBLE

            binding.productLs.setAdapter(null);
            clearCursor()
            if (DeviceUtil.isPrioritySearch()) {
                cursor = dataManager.searchProducts(realKeyword, 0, 11, null)
                if (cursor == null || cursor!!.count == 0) {
                    clearCursor()
                    queryCursor(realKeyword)
                }
            } else {
                queryCursor(realKeyword)
            }

            // A non-empty result is listed. Otherwise the keyword is tried as a scale barcode, and
            // the "product does not exist" toast appears only when that also fails.
            if (cursor != null && cursor!!.count != 0) {
                showResult(realKeyword)
                return
            }

            // 尝试判断是不是扫码信息
            if (!searchByBarcode(realKeyword)) {
                // 商品不存在
                showToastById(R.string.product_not_exist)
            }
        } else {
            binding.clearBtn.visibility = View.INVISIBLE
            binding.productLs.setAdapter(null)
            binding.productLs.visibility = View.VISIBLE
        }
    }

    /**
     * Auto-select example: if "123" gave one row and was selected, typing "1234" with still one
     * row skips the click, because "1234" contains "123". More than one row resets lastKeyword, so
     * the next single hit is selected again.
     */
    private fun showResult(keyword: String?) {
        val adapter = ProductCursorAdapter(this, cursor, false)
        binding.productLs.adapter = adapter
        if (cursor!!.count == 1) {
            if (lastKeyword == null || !keyword!!.contains(lastKeyword!!)) {
                runOnUiThread { selectFirstResult(keyword) } // 模拟点击选中结果
            } // else 连续输入状态时长度增加不算
        } else {
            lastKeyword = null
        }
    }

    /**
     * The parsed result's cursor becomes the activity cursor. With one row, the product is checked
     * by PriceUtil.resolveProduct; a null result returns false, so the caller shows the toast. Any
     * other row count opens PopProductSelectActivity with the barcode and searchType 1. It returns
     * false when parsing gives no result or no cursor.
     */
    fun searchByBarcode(keyword: String?): Boolean {
        barcodeResult = BarcodeParser.parseScaleBarcode(keyword, this)
        clearCursor()
        barcodeResult?.let {
            cursor = it.cursor
            if (cursor != null) {
                if (cursor!!.count == 1) {
                    cursor!!.moveToFirst()
                    val product = ProductDao.getInstance().getProductFromCursor(cursor!!)
                    val scaleProduct = PriceUtil.resolveProduct(barcodeResult, product)
                    barcodeResult = null
                    if (scaleProduct == null) {
                        return false
                    }
                    startWeightAcquiring(this, product)
                    lastKeyword = keyword
                } else {
                    val intent = Intent(this, PopProductSelectActivity::class.java)
                    intent.putExtra("preBarcode", barcodeResult!!.barcode)
                    intent.putExtra("searchType", 1);
                    ActivityNavigator.startActivity(this, intent)
                }
                showResult(keyword)
                return true
            }
        }
        return false
    }

    /**
     * The synthetic click goes through handleItemClick with the first row's _id, so auto-selection
     * opens the product the same way a tap does.
     */
    private fun selectFirstResult(keyword: String?) {
        lastKeyword = keyword
        cursor!!.moveToFirst()
        binding.productLs.performItemClick(
            null,
            0,
            cursor!!.getLong(cursor!!.getColumnIndex("_id"))
        )
    }

    /**
     * DeviceUtil.useExtendedSearch decides whether queryProducts or searchProducts fills the
     * cursor.
     */
    private fun queryCursor(keyword: String) {
        cursor = if (DeviceUtil.useExtendedSearch()) {
            dataManager.queryProducts(keyword, 0, 0L, null)
        } else {
            dataManager.searchProducts(keyword, 0, 0, null)
        }
    }

    /**
     * The product travels under the "sdkProduct" extra, which WeightAcquiringActivity must read
     * under the same key.
     */
    fun startWeightAcquiring(context: Context, sdkProduct: SdkProduct?) {
        Intent(context, WeightAcquiringActivity::class.java).apply {
            putExtra("sdkProduct", sdkProduct)
            context.startActivity(this)
        }
    }

    /**
     * run() is called on the Timer's own thread, so searchProduct, which touches views, is posted
     * to the UI thread.
     */
    private class SearchTimerTask(private val activity: WeightProductSearchActivity) : TimerTask() {
        override fun run() {
            activity.runOnUiThread { activity.searchProduct() }
        }
    }

    /**
     * newView inflates a row and attaches a Holder. bindView skips binding only when
     * cursorToProduct returns the very same Product instance the holder already shows.
     */
    class ProductCursorAdapter(context: Context, c: Cursor?, requery: Boolean) :
        CursorAdapter(context, c, requery) {

        private val manager: ProductDao = ProductDao.getInstance()

        override fun newView(context: Context, cursor: Cursor?, parent: ViewGroup?): View {
            val view =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE).let {
                    (it as LayoutInflater).inflate(
                        R.layout.item_product_search,
                        parent,
                        false
                    )
                }
            // The Holder kept in the tag lets recycled rows reuse their binding.
            view.tag = Holder(view)
            return view
        }

        override fun bindView(view: View, context: Context?, cursor: Cursor?) {
            val product = manager.cursorToProduct(cursor!!)
            val tag = view.tag as Holder
            if (tag.product !== product) { // 避免重复绑定
                tag.bind(product)
            }
        }

        class Holder(private val rootView: View) {
            var product: Product? = null
                private set
            private val binding: ItemProductSearchBinding = ItemProductSearchBinding.bind(rootView) // 使用 ViewBinding

            /**
             * Looks up images with isCover=1 for the product's barcode. The loop keeps the last
             * one with a non-empty path, after normalizing it. The productIv tag holds the path
             * that was last loaded, so an unchanged path skips reloading. With no path, the image
             * and the tag are cleared so the default image shows. The URL is ApiConfig's prefix
             * plus the path.
             */
            private fun bindImage(product: Product) {
                // 商品主图
                val general = ProductImageDao.getInstance().query(
                    "barcode=? AND isCover=?",
                    arrayOf<String>(product.getSdkProduct().getBarcode(), "1")
                )
                var sdkProductImage: SdkProductImage? = null
                if (general.size > 0) {
                    var img: SdkProductImage
                    for (img1 in general) {
                        img = img1
                        // Paths are normalized in place on the objects the DAO returned.
                        if (img.path == null || img.path == "") {
                            continue
                        }
                        img.path = ImageUrlUtil.normalizePath(img.path)
                        sdkProductImage = img
                    }
                }
                val templateUrl = binding.productIv.getTag() as? String
                binding.productIv.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
                binding.productIv.setErrorImageResId(ResourceUtil.getDefaultImageResId())
                if (StringUtil.isNullOrEmpty(sdkProductImage?.path)) {
                    binding.productIv.setImageUrl(null, ManagerApp.getImageLoader())
                    binding.productIv.setTag(null)
                    return
                }
                if (!StringUtil.isNullOrEmpty(templateUrl) && templateUrl == sdkProductImage!!.getPath()) {
                    return
                }
                val prefix = ApiConfig.getImageUrlPrefix()
                val url = prefix + sdkProductImage!!.getPath()
                binding.productIv.setImageUrl(url, ManagerApp.getImageLoader())
                binding.productIv.setTag(sdkProductImage.getPath())
            }

            /**
             * The holder's product is recorded after the image and name are set. The attribute
             * line is hidden when its text is empty.
             */
            fun bind(product: Product) {
                bindImage(product)

                val sdkProduct = product.getSdkProduct()

                binding.nameTv.setText(sdkProduct.getName())

                this.product = product

                val attrText = SellingManager.getProductAttrTextPlain(sdkProduct)

                if (!TextUtils.isEmpty(attrText)) {
                    binding.attrTv.setText(attrText)
                    binding.attrTv.setVisibility(View.VISIBLE)
                } else {
                    binding.attrTv.setVisibility(View.GONE)
                }

                val showMinPrice: BigDecimal = product.getShowMinPrice()
                val showMaxPrice: BigDecimal = product.getShowMaxPrice()
                val baseUnitName = product.getSdkProduct().getBaseUnitName()
                // "kg" becomes "/kg"; an empty unit name adds no suffix.
                var StringBaseUnitName = baseUnitName
                if (baseUnitName.length != 0) {
                    StringBaseUnitName = "/$baseUnitName"
                }

                // compareTo ignores scale, so 2.0 and 2.00 count as one price. With min 2, max 3
                // and unit "kg", the text is the symbol + format(2) + "/kg~" + the symbol +
                // format(3) + "/kg".
                if (showMinPrice.compareTo(showMaxPrice) != 0) {
                    binding.priceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(showMinPrice) + StringBaseUnitName + "~" + CurrencyConfig.symbol + NumberUtil2.format(showMaxPrice) + StringBaseUnitName)
                } else {
                    binding.priceTv.setText(CurrencyConfig.symbol + NumberUtil2.format(showMinPrice) + StringBaseUnitName)
                }
            }
        }
    }
}
