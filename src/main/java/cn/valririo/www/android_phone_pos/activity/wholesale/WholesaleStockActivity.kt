/*
 * Shows a wholesale stock browser: a category list on the left and, for the chosen category or
 * subcategory, a cursor-backed product list with image, price, stock, attributes and stock
 * position. A category click (or a subcategory picked in the popup) replaces the product cursor,
 * rebuilds the adapter and re-adds the list footer, whose text depends on whether any product rows
 * exist. productCursor is shared state: clearProductCursor must run before loadProductCursor, and
 * the adapter is created only after the new cursor exists. Tapping a product goes through
 * visibility and permission checks before opening its stock page; tapping a stock position opens
 * that position's page.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import api.ApiConfig
import app.checkout.SellingManager
import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.UserSession
import log.Logger
import popup.SubcategoryPopup
import app.repo.CursorUtils
import app.repo.ProductDao
import repo.ProductImageDao
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import butterknife.ButterKnife
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.main.CategoryAdapter
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ImageUrlUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.toolbox.NetworkImageView

class WholesaleStockActivity : BaseActivity() {
    /**
     * Replaced on every category change; always wraps the current productCursor.
     */
    private lateinit var productCursorAdapter: ProductCursorAdapter
    /**
     * Owned by the activity: closed when the category changes and again in onDestroy.
     */
    private var productCursor: Cursor? = null
    private lateinit var categoryAdapter: CategoryAdapter
    private var rootCategoryOption: SdkCategoryOption? = null
    private var selectedCategoryOption: SdkCategoryOption? = null
    /**
     * Captured once in onCreate from isChainStockVisible; product taps are ignored while it is
     * false.
     */
    private var chainStockVisible = false

    /**
     * The shared listener is attached to the stock position row, so the product is read from the
     * tag that bindDetails put on the text view inside that row.
     */
    private fun onStockPositionClick(activity: WholesaleStockActivity, view: View) {
        val stockPositionTv = view.findViewById<TextView>(R.id.stock_position_tv)
        val product = stockPositionTv.tag as SdkProduct
        ActivityNavigator.goStockPosition(activity, product)
    }

    /**
     * Inflated once and moved between categories by removing and re-adding it to the product list.
     */
    private lateinit var footerView: View
    private lateinit var footViewTv: TextView

    private val stockPositionClickListener = View.OnClickListener { v ->
        onStockPositionClick(this, v)
    }


    /**
     * Runs when a child category is picked: the header shows the parent name and the child's chain
     * name joined by " > ", then the products are reloaded for the child and the footer is rebuilt
     * the same way as for a top-level category click.
     */
    private val subcategoryPopup: SubcategoryPopup = object : SubcategoryPopup() {
        override fun onSubcategorySelected(parentCategoryName: String, childCategoryOption: SdkCategoryOption) {
            val categoryChainName = getCategoryName(childCategoryOption)
            findViewById<TextView>(R.id.product_ls_header_tv).text = "$parentCategoryName > $categoryChainName"
            findViewById<TextView>(R.id.product_ls_header_tv).visibility = View.VISIBLE
            runOnUiThread {
                applyCategoryOption(childCategoryOption)
                val productLv = findViewById<ListView>(R.id.product_ls)
                if (productLv.visibility == View.VISIBLE) {
                    productLv.removeFooterView(footerView)
                    // The old footer is removed first so that a footer left from the previous
                    // category is not counted here.
                    if (productLv.adapter.count == 0) {
                        footViewTv.setText(R.string.category_no_product)
                        ResourceUtil.addListFooter(productLv, 60, footerView, false)
                    } else {
                        footViewTv.setText(R.string.list_end)
                        ResourceUtil.addListFooter(productLv, 60, footerView, true)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the base class reports a restored state, all setup is skipped; onFirstWindowFocus
        // makes the same check.
        if (restoredState) return
        setContentView(R.layout.activity_wholesale_stock)
        ButterKnife.bind(this)
        registerBus()
        // The list is passed only as the parent for layout parameters; attachToRoot is false, so
        // the footer is added later by ResourceUtil.addListFooter.
        footerView = layoutInflater.inflate(R.layout.list_footer, findViewById<ListView>(R.id.product_ls), false)
        footViewTv = footerView.findViewById(R.id.tv)
        chainStockVisible = isChainStockVisible
        // Load the categories under sell type 7, then restore the previous sell type
        val sellingManager = UserSession.sellingManager
        val originalSellType = sellingManager.sellType
        sellingManager.sellType = 7
        sellingManager.loadCategories(true)
        UserSession.sellingManager.sellType = originalSellType
        categoryAdapter = CategoryAdapter(this)
        findViewById<ListView>(R.id.ctg_ls).adapter = categoryAdapter
        // Hides the subcategory header, opens the subcategory popup only when this category has
        // children, then loads the top-level category's products so the list is filled even if the
        // popup is dismissed.
        findViewById<ListView>(R.id.ctg_ls).setOnItemClickListener { parent, v, position, id ->
            if (ListUtil.isEmpty(UserSession.categoryOptions)) return@setOnItemClickListener
            val option = UserSession.categoryOptions[position]
            val subcategories = UserSession.subcategoryOptions[option.sdkCategory.uid]
            findViewById<TextView>(R.id.product_ls_header_tv).visibility = View.GONE
            if (ListUtil.isNotEmpty(subcategories)) {
                Logger.debug("showSubcategoryPop")
                subcategoryPopup.show(this@WholesaleStockActivity, v, option, subcategories)
            }
            categoryAdapter.setSelectedPosition(position)
            selectCategory(position)
            val productLv = findViewById<ListView>(R.id.product_ls)
            if (productLv.visibility == View.VISIBLE) {
                productLv.removeFooterView(footerView)
                if (productLv.adapter.count == 0) {
                    footViewTv.setText(R.string.category_no_product)
                    ResourceUtil.addListFooter(productLv, 60, footerView, false)
                } else {
                    footViewTv.setText(R.string.list_end)
                    ResourceUtil.addListFooter(productLv, 60, footerView, true)
                }
            }
        }
        // Checks run in order: chain stock visibility, product existence, the chain store stock
        // permission, then either clothing mode or the listed auth lets the user through directly;
        // otherwise an auth dialog is shown and ProductAuthCallback performs the same navigation
        // on success.
        findViewById<ListView>(R.id.product_ls).setOnItemClickListener { parent, view, position, id ->
            if (!chainStockVisible) {
                return@setOnItemClickListener
            }
            // The row id supplied by the cursor adapter is looked up as a product uid.
            val product = ProductDao.getInstance().findProductByUid(id)
            if (product == null) {
                showToastById(R.string.product_not_found)
                return@setOnItemClickListener
            }
            if (!AppConfig.hasChainStockAuth) {
                WarningDialogFragment.newInstance(getString(R.string.lack_query_chain_store_stock_auth)).show(activeActivity)
                return@setOnItemClickListener
            }
            if (!DeviceUtil.isClothingMode() && !UserSession.hasAuth(1369619075620859455L)) {
                val dialog = AuthDialogFragment.newInstance(1369619075620859455L)
                dialog.setAuthCallback(ProductAuthCallback(product, this))
                dialog.show(activeActivity)
            } else {
                val getproduct = Product(product, UserSession.getDefaultQty(product))
                ActivityNavigator.goProductStock(activeActivity, getproduct)
            }
        }
        findViewById<LinearLayout>(R.id.search_ll).setOnClickListener { v ->
            ActivityNavigator.goStockSearch(this)
        }
    }

    override fun onDestroy() {
        CursorUtils.closeCursor(productCursor)
        super.onDestroy()
    }


    /**
     * Selects the first category automatically once the window has focus; if no categories loaded,
     * shows a confirm-only warning instead. Returns false only for a restored state.
     */
    override fun onFirstWindowFocus(): Boolean {
        super.onFirstWindowFocus()
        if (restoredState) return false
        if (categoryAdapter.count > 0) {
            findViewById<ListView>(R.id.ctg_ls).performItemClick(null, 0, 0)
        } else {
            val warning = WarningDialogFragment.newInstance(R.string.product_empty_hint)
            warning.setOnlyConfirm(true)
            warning.show(this@WholesaleStockActivity)
        }
        return true
    }

    /**
     * The adapter is detached before the cursor is closed so the list never reads from a closed
     * cursor. The field is reset to null only when a cursor was open.
     */
    private fun clearProductCursor() {
        findViewById<ListView>(R.id.product_ls).adapter = null
        if (productCursor != null && !productCursor!!.isClosed) {
            productCursor!!.close()
            productCursor = null
        }
    }

    /**
     * A categoryUid of 0 routes back to the first top-level category by simulating a click on
     * position 0, which goes through the category list's item listener and selectCategory. Any
     * other option becomes both the root and the selected category and its products are loaded.
     */
    private fun applyCategoryOption(categoryOption: SdkCategoryOption) {
        if (categoryOption.categoryUid == 0L) {
            rootCategoryOption = UserSession.categoryOptions[0]
            findViewById<ListView>(R.id.ctg_ls).performItemClick(null, 0, 0)
        } else {
            rootCategoryOption = categoryOption
            selectedCategoryOption = categoryOption
            clearProductCursor()
            loadProductCursor()
            productCursorAdapter = ProductCursorAdapter(this, productCursor!!, false)
            findViewById<ListView>(R.id.product_ls).adapter = productCursorAdapter
        }
    }

    /**
     * Expects ctgPosition to index UserSession.categoryOptions; the adapter is rebuilt because the
     * previous cursor was closed.
     */
    private fun selectCategory(ctgPosition: Int) {
        selectedCategoryOption = UserSession.categoryOptions[ctgPosition]
        clearProductCursor()
        loadProductCursor()
        val adapter = ProductCursorAdapter(this, productCursor!!, false)
        findViewById<ListView>(R.id.product_ls).adapter = adapter
    }

    /**
     * Requires selectedCategoryOption to be set; the query receives a one-element list holding
     * that category's uid, so products of its children are included only if the DAO query does
     * that itself.
     */
    private fun loadProductCursor() {
        val categoryUidList = ArrayList<Long>()
        categoryUidList.add(selectedCategoryOption!!.sdkCategory.uid)
        productCursor = ProductDao.getInstance()
            .queryCursorByCategory(categoryUidList)
    }

    /**
     * autoRequery is passed as false by both callers, so the adapter does not requery on content
     * changes; a new cursor and adapter are created instead.
     */
    inner class ProductCursorAdapter(context: Context, c: Cursor, autoRequery: Boolean) : CursorAdapter(context, c, autoRequery) {
        private val dataManager = ProductDao.getInstance()
        /**
         * The Holder is stored in the view's tag so bindView can reuse the looked-up child views
         * for recycled rows.
         */
        override fun newView(context: Context?, cursor: Cursor?, parent: ViewGroup?): View {
            val convertView = layoutInflater.inflate(R.layout.adapter_stock_search_product, parent, false)
            convertView.tag = Holder(convertView)
            return convertView
        }

        override fun bindView(view: View?, context: Context?, cursor: Cursor?) {
            // Each row is turned into an SdkProduct by the DAO; binding is skipped only when the
            // holder already holds that same instance.
            val product = dataManager.getProductFromCursor(cursor!!)
            val holder = view!!.tag as Holder
            if (holder.product !== product) {
                holder.bind(product)
            }
        }
    }

    /**
     * Caches one row's child views and the product last bound to it.
     */
    inner class Holder(rootView: View) {
        var product: SdkProduct? = null
            private set
        private var position = -1
        private val nameTv: TextView = rootView.findViewById(R.id.name_tv)
        private val priceTv: TextView = rootView.findViewById(R.id.price_tv)
        private val extTv: TextView = rootView.findViewById(R.id.ext_tv)
        private val barcodeTv: TextView = rootView.findViewById(R.id.barcode_tv)
        private val stockPositionLl: LinearLayout = rootView.findViewById(R.id.stock_position_ll)
        private val stockPositionTv: TextView = rootView.findViewById(R.id.stock_position_tv)
        private val imageView: NetworkImageView = rootView.findViewById(R.id.img)
        private val allStockLabelTv: TextView = rootView.findViewById(R.id.all_stock_str_tv)
        private val allStockTv: TextView = rootView.findViewById(R.id.all_stock)

        private fun onEmptyImageClick(v: View) {
            ManagerApp.getInstance().showToast(R.string.product_image_null)
        }

        private fun onImageClick(activity: WholesaleStockActivity, finalOriginalImgUrl: String, v: View) {
            ActivityNavigator.goProductImage(activity.activeActivity, finalOriginalImgUrl)
        }

        /**
         * Fills name, stock and price, then delegates image, attribute, number and stock position
         * fields to bindDetails. The stock label differs in clothing mode.
         */
        fun bind(product: SdkProduct) {
            this.product = product
            position = position
            nameTv.text = product.name
            allStockLabelTv.text = if (DeviceUtil.isClothingMode()) {
                "总库存"
            } else {
                getString(R.string.stock)
            }
            allStockTv.text = NumberUtil2.format(product.stock)
            // Currency symbol is prefixed directly, e.g. "¥" and a formatted sell price of 12.5
            // would give "¥" followed by NumberUtil2's text for 12.5.
            priceTv.text = CurrencyConfig.symbol + NumberUtil2.format(product.sellPrice)
            bindDetails(product, this)
        }

        /**
         * Receives its own holder as a parameter and writes every optional field on each call,
         * because recycled rows keep values from the product they showed before.
         */
        private fun bindDetails(product: SdkProduct, holder: Holder) {
            val finalCoverImgUrl: String?
            val finalOriginalImgUrl: String
            // Only images for this barcode flagged as cover are fetched; if several have a path,
            // the last one in the list wins.
            val imageList: List<SdkProductImage> = ProductImageDao.getInstance().query("barcode=? AND isCover=?", arrayOf(product.barcode, "1"))
            var cover: SdkProductImage? = null
            var originalImgUrl: String? = null
            for (image in imageList) {
                if (!TextUtils.isEmpty(image.path)) {
                    originalImgUrl = image.path
                    cover = image
                    // The path is normalized in place for the thumbnail, while originalImgUrl
                    // keeps the raw path for the full-size view.
                    image.path = ImageUrlUtil.normalizePath(image.path)
                }
            }
            // The image view's tag holds the thumbnail path last requested for this row, so an
            // unchanged image is not requested again when the row is rebound.
            val lastImgUrlObj = holder.imageView.tag
            val finalLastThumbImgUrl = if (lastImgUrlObj is String) lastImgUrlObj else null
            holder.imageView.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
            holder.imageView.setErrorImageResId(ResourceUtil.getDefaultImageResId())
            finalCoverImgUrl = cover?.path
            // With no cover, the loader is cleared, the cached tag dropped and a tap only shows a
            // toast.
            if (StringUtil.isEmpty(finalCoverImgUrl)) {
                holder.imageView.setImageUrl(null, ManagerApp.getImageLoader())
                holder.imageView.tag = null
                holder.imageView.setOnClickListener { v ->
                    onEmptyImageClick(v)
                }
            } else {
                if (StringUtil.isEmpty(finalLastThumbImgUrl) || finalLastThumbImgUrl != finalCoverImgUrl) {
                    holder.imageView.setImageUrl(ApiConfig.getImageHost() + finalCoverImgUrl, ManagerApp.getImageLoader())
                    holder.imageView.tag = finalCoverImgUrl
                    finalOriginalImgUrl = ApiConfig.getImageHost() + originalImgUrl
                    holder.imageView.setOnClickListener { v ->
                        onImageClick(this@WholesaleStockActivity, finalOriginalImgUrl, v)
                    }
                }
            }
            // Cleared before appending so text from a recycled row does not accumulate; the view
            // is hidden when nothing was added.
            holder.extTv.text = ""
            val attrInfo = SellingManager.getProductAttrTextPlain(product)
            if (StringUtil.isNotEmpty(attrInfo)) {
                holder.extTv.append(attrInfo)
            }
            if (holder.extTv.length() > 0) {
                holder.extTv.visibility = View.VISIBLE
            } else {
                holder.extTv.visibility = View.GONE
            }

            // attribute4 is shown as the goods number only when goods number or art number display
            // is enabled and the value is not empty; in every other case the view is hidden.
            if (DeviceUtil.isGoodsNoEnabled() || DeviceUtil.isArtNoEnabled()) {
                holder.barcodeTv.text = ""
                val barcode = product.attribute4
                if (!StringUtil.isEmpty(barcode)) {
                    holder.barcodeTv.append(getString(R.string.goods_number_ph, barcode))
                    holder.barcodeTv.visibility = View.VISIBLE
                } else {
                    holder.barcodeTv.visibility = View.GONE
                }
            } else {
                holder.barcodeTv.visibility = View.GONE
            }
            val commonAttr = product.productCommonAttribute
            if (commonAttr != null) {
                val position = commonAttr.stockPosition
                if (!StringUtil.isEmpty(position)) {
                    holder.stockPositionTv.text = position
                    holder.stockPositionLl.visibility = View.VISIBLE
                    // Tagging the product here lets the single shared stockPositionClickListener
                    // serve every row.
                    holder.stockPositionTv.tag = product
                    holder.stockPositionLl.setOnClickListener(stockPositionClickListener)
                } else {
                    holder.stockPositionLl.visibility = View.GONE
                }
            } else {
                holder.stockPositionLl.visibility = View.GONE
            }
        }
    }

    /**
     * Evaluated each time it is read, but onCreate copies it once into chainStockVisible.
     */
    private val isChainStockVisible: Boolean
        get() = UserSession.ticketStore.isMaster || AppConfig.showAllStock

    /**
     * Holds the product and activity until authorization succeeds; cancelling does nothing. On
     * success it opens the product stock page with the session's default quantity, matching the
     * direct path in the product click listener.
     */
    internal class ProductAuthCallback(private val product: SdkProduct, private val activity: WholesaleStockActivity) : AuthDialogFragment.AuthCallback {
        override fun onCancel() {}
        override fun onAuthorized(cashier: SdkCashier) {
            val getproduct = Product(product, UserSession.getDefaultQty(product))
            ActivityNavigator.goProductStock(activity.activeActivity, getproduct)
        }
    }

    companion object
}
