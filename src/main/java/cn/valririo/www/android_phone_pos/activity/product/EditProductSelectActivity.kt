/*
 * Lists the products of one category passed in by the caller and opens the product editor for a
 * tapped row. onCreate reads the SdkCategoryOption extra and wires the RecyclerView to a
 * ProductAdapter built over the products list. Products are loaded only in onFirstWindowFocus,
 * which then shows either the empty view or the list. A tap records the row index and, unless the
 * product has a certain tag mapping, hands the product to ActivityNavigator. A result with request
 * code 183 and RESULT_OK clears and reloads the list, refreshes the adapter and scrolls back to
 * the recorded row.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.view.EmptyView
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.SdkCategoryOption
import com.android.volley.toolbox.NetworkImageView
import me.grantland.widget.AutofitTextView
import api.ApiConfig
import app.config.UserSession
import app.repo.ProductDao
import app.repo.ProductTagDao
import app.checkout.SellingManager
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import app.ids.ViewIds
import java.math.BigDecimal

class EditProductSelectActivity : BaseActivity() {

    /**
     * Views already looked up by id, so repeated lookups in this activity skip findViewById.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * On a miss the view is looked up and stored; when findViewById gives null, the lambda returns
     * null from this function, so nothing is stored and a later call looks it up again.
     */
    fun findViewCached(viewId: Int): View? {
        return viewCache.getOrPut(viewId) { findViewById(viewId) ?: return null }
    }

    /**
     * Set only in readIntentExtras; initViews and loadProducts both read it, so readIntentExtras
     * has to run first.
     */
    private lateinit var categoryOption: SdkCategoryOption

    private lateinit var productAdapter: ProductAdapter

    /**
     * Read once when the activity instance is built; loadProducts uses it to choose the second
     * value passed to each Product.
     */
    private val useStockQuantity: Boolean = UserSession.hasAuthority(1369619075620456481L)

    /**
     * Passed to ProductAdapter as its data list; loadProducts only appends to it, so a reload has
     * to clear it first.
     */
    private val products = arrayListOf<Product>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_product_select)

        // Must come before initViews, which reads categoryOption for the title.
        readIntentExtras()
        initViews()
    }

    /**
     * Products are loaded here, after the first window focus, and not in onCreate; the empty view
     * then shows only when nothing was loaded.
     */
    override fun onFirstWindowFocus(): Boolean {
        loadProducts()
        productAdapter.notifyDataSetChanged()
        if (products.isEmpty()) {
            (findViewCached(ViewIds.emptyView) as EmptyView).visibility = View.VISIBLE
            (findViewCached(ViewIds.productRv) as RecyclerView).visibility = View.GONE
        } else {
            (findViewCached(ViewIds.emptyView) as EmptyView).visibility = View.GONE
            (findViewCached(ViewIds.productRv) as RecyclerView).visibility = View.VISIBLE
        }
        return super.onFirstWindowFocus()
    }

    private fun loadProducts() {
        // A uid of -999 reads the whole product table through queryAllCursor(true); any other uid
        // queries by a list of category uids.
        val cursor = if (categoryOption.sdkCategory.uid == -999L) {
            ProductDao.getInstance().queryAllCursor(true)
        } else {
            val uids = arrayListOf(categoryOption.sdkCategory.uid)
            // A sub-category also includes the products of its child categories
            if (categoryOption.sdkCategory.parentUid != 0L) {
                // uids[0] is the category's own uid, so the list holds that uid followed by its
                // child uids.
                uids.addAll(ProductDao.getInstance().getChildCategoryUids(uids[0]))
            }
            ProductDao.getInstance().queryCursorByCategory(uids)
        }

        // Each row is read once; an empty cursor skips the loop but is still closed below.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast) {
                val product = ProductDao.getInstance().getProductFromCursor(cursor)
                val productStock = product.stock
                // Example: with useStockQuantity true, a stock of 5 is passed on as 5; a stock of
                // 0.5, a null stock or a missing authority passes BigDecimal.ONE instead, so the
                // value passed is never below one.
                if (useStockQuantity && productStock != null && productStock >= BigDecimal.ONE) {
                    products.add(Product(product, productStock))
                } else {
                    products.add(Product(product, BigDecimal.ONE))
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
    }

    private fun readIntentExtras() {
        // The extra under productCategory must be present and an SdkCategoryOption, or the cast
        // throws.
        intent?.let {
            categoryOption = (it.getSerializableExtra("productCategory")) as SdkCategoryOption
        }
    }

    private fun initViews() {
        (findViewCached(ViewIds.title_tv) as AutofitTextView).text = categoryOption.sdkCategory.name

        (findViewCached(ViewIds.emptyView) as EmptyView).setEmptyText(getString(R.string.no_product_list))

        // Vertical list; the divider decoration uses the same orientation and takes its margin
        // from a dimension resource.
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        (findViewCached(ViewIds.productRv) as RecyclerView).layoutManager = layoutManager
        (findViewCached(ViewIds.productRv) as RecyclerView).addItemDecoration(
            RecyclerViewItemDecoration(
                RecyclerView.VERTICAL,
                ResourceUtil.getDimen(R.dimen.product_select_item_divider_margin)
            )
        )

        // The adapter is created before any product is loaded, so it starts with an empty list
        // that onFirstWindowFocus fills.
        productAdapter = ProductAdapter(products, (findViewCached(ViewIds.productRv) as RecyclerView))
        productAdapter.setOnItemClickListener {
            // Stored before the tag check, so refreshAdapter can scroll back to this row after an
            // edit returns.
            selectedIndex = it
            // Products carrying tag 10002 may not be edited here
            val productTag = ProductTagDao.getInstance().queryMappings("productUid=? AND productTagUid=?", arrayOf("" + products[it].sdkProduct.uid, "10002"))
            // An empty result means this product uid has no mapping to that tag uid, so the editor
            // opens.
            if (productTag.isEmpty()) {
                ActivityNavigator.goEditProduct(this, products[it])
            } else {
                showToastById(R.string.child_store_forbid_edit_product)
            }
        }
        (findViewCached(ViewIds.productRv) as RecyclerView).adapter = productAdapter
    }

    /**
     * Index of the last tapped row; stays -1 until a row is tapped.
     */
    private var selectedIndex = -1;

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result code leaves the list unchanged.
        if (requestCode == 183 && resultCode == Activity.RESULT_OK) {

            // Cleared first because loadProducts only appends.
            products.clear()
            loadProducts()
            runOnUiThread(::refreshAdapter)
        }
    }

    /**
     * Redraws all rows, then scrolls to the last tapped row.
     */
    private fun refreshAdapter() {
        productAdapter.notifyDataSetChanged()
        (findViewCached(ViewIds.productRv) as RecyclerView).smoothScrollToPosition(selectedIndex)
    }

    companion object {
    }

    /**
     * Declared inner so it can inflate rows with the activity as context and so its holder can
     * call the activity's getString.
     */
    inner class ProductAdapter(
        dataList: List<Product>,
        recyclerView: RecyclerView
    ) : BaseRecyclerViewAdapter<Product>(dataList, recyclerView) {

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ProductHolder) {
                val product = mDataList[position]
                holder.bindProduct(product)
            }
        }

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
            val itemView = LayoutInflater.from(this@EditProductSelectActivity).inflate(R.layout.adapter_edit_product_select, parent, false)
            return ProductHolder(itemView)
        }

        /**
         * Every row uses the same view type.
         */
        override fun getViewType(position: Int): Int = 1

        inner class ProductHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

            /**
             * Each holder looks up its views once and reuses them on every bind.
             */
            private val imageView = itemView.findViewById<NetworkImageView>(ViewIds.img)
            private val nameView = itemView.findViewById<TextView>(ViewIds.nameTv)
            private val stockView = itemView.findViewById<TextView>(ViewIds.stockTv)
            private val stockPositionView = itemView.findViewById<TextView>(ViewIds.stockPositionTv)
            private val barcodeView = itemView.findViewById<TextView>(ViewIds.barcodeTv)

            fun bindProduct(product: Product) {
                loadCoverImage(product)
                nameView.text = SellingManager.getProductDisplayName(
                    product.sdkProduct,
                    true
                )
                barcodeView.text = product.sdkProduct.barcode

                // The stock position line shows when either device check passes; a missing
                // attribute or an empty position shows a dash.
                if (DeviceUtil.supportsStockPosition() || DeviceUtil.isWarehouseMode()) {
                    stockPositionView.visibility = View.VISIBLE
                    val productCommonAttribute = product.sdkProduct.productCommonAttribute
                    if (productCommonAttribute == null || StringUtil.isNullOrEmpty(productCommonAttribute.stockPosition)) {
                        stockPositionView.text = ResourceUtil.getString(
                            R.string.stock_position,
                            "-"
                        )
                    } else {
                        stockPositionView.text = ResourceUtil.getString(
                            R.string.stock_position,
                            productCommonAttribute.stockPosition
                        )
                    }
                } else {
                    stockPositionView.visibility = View.GONE
                }

                // Stock shows only when the stockBelowZero option is 1, the same authority as
                // useStockQuantity is granted, and the device is in warehouse mode or supports
                // stock display; the text formats sdkProduct.stock through DecimalUtil.formatQty.
                if (UserSession.syncUserOption.stockBelowZero == 1 && UserSession.hasAuthority(1369619075620456481L)
                    && (DeviceUtil.isWarehouseMode() || DeviceUtil.supportsStockDisplay())) {
                    stockView.text = getString(R.string.stock_str, DecimalUtil.formatQty(product.sdkProduct.stock))
                    stockView.visibility = View.VISIBLE
                } else {
                    stockView.visibility = View.GONE
                }
            }

            /**
             * The view's tag keeps the path last requested, because a recycled holder still
             * carries the image from its previous bind.
             */
            private fun loadCoverImage(product: Product) {
                val img = product.sdkProduct.cover

                var url: String? = null
                if (imageView.tag != null) {
                    url = imageView.tag as String
                }

                // The default and error images are reset on every bind, before either early return
                // below.
                imageView.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
                imageView.setErrorImageResId(ResourceUtil.getDefaultImageResId())

                // With no cover or an empty path, the image and the tag are both cleared, so a
                // later bind with a real path is not taken for the same image.
                if (img == null || img.path.isNullOrEmpty()) {
                    imageView.setImageUrl(null, ManagerApp.getImageLoader())
                    imageView.tag = null
                    return
                }

                // The tag holds the path already shown, so an unchanged image is not reloaded
                if (!StringUtil.isNullOrEmpty(url) && url == img.path) {
                    return
                }

                // The full URL is the prefix plus the stored path; only the path goes into the
                // tag, since that is what the comparison above checks.
                imageView.setImageUrl(ApiConfig.getImageUrlPrefix() + img.path, ManagerApp.getImageLoader())
                imageView.tag = img.path
            }
        }
    }
}
