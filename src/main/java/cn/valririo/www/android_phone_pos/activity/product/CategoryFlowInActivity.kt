/*
 * Shows a list of categories beside a list of the products in the selected category, and opens a
 * check screen when a product is tapped. Choosing a category row, or a subcategory from its popup,
 * closes the old product cursor, queries a new one for that category and binds a fresh
 * FlowProductCursorMergeAdapter to the product list. The state they share is productCursor,
 * productAdapter and selectedCategory, and the order is always clear, then load, then build the
 * adapter. Results from the check screens (request codes 22 and 295) add, update or remove rows in
 * productAdapter and refresh both lists.
 */
package cn.valririo.www.android_phone_pos.activity.product

import popup.SubcategoryPopup
import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import app.repo.CursorUtils
import app.repo.ProductAttributeDao
import app.repo.ProductDao
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.activity.main.CategoryAdapter
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkSupplier
import app.config.AppConfig
import app.config.UserSession
import java.math.BigDecimal
import log.Logger
import app.ids.ViewIds

class CategoryFlowInActivity : BaseActivity() {
    private var categoryOptions: List<SdkCategoryOption>? = null
    private var categoryAdapter: CategoryAdapter? = null
    private var footerView: View? = null
    private var footerTextView: TextView? = null
    private var supplierType: Int = 0
    private var supplier: SdkSupplier? = null
    private var selectedCategory: SdkCategoryOption? = null
    private var productAdapter: FlowProductCursorMergeAdapter? = null
    private var productCursor: Cursor? = null
    /**
     * Maps view ids to views that findCachedView has already found, so repeated lookups skip
     * findViewById.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * When a subcategory is picked, the header shows "Parent > Child" before that subcategory's
     * products are loaded and the footer is rebuilt on the UI thread.
     */
    private val subcategoryPopup = object : SubcategoryPopup() {
        override fun onSubcategorySelected(parentCategoryName: String, childCategoryOption: SdkCategoryOption) {
            val childName = getCategoryName(childCategoryOption)
            (findCachedView(ViewIds.product_ls_header_tv) as TextView).text = "$parentCategoryName > $childName"
            (findCachedView(ViewIds.product_ls_header_tv) as TextView).visibility = View.VISIBLE

            runOnUiThread {
                selectCategory(childCategoryOption)
                val productLs: ListView? = findCachedView(ViewIds.product_ls) as ListView
                if (productLs?.visibility == View.VISIBLE) {
                    // The footer is removed before it is added again, so the list never holds two
                    // copies of it.
                    productLs.removeFooterView(footerView)
                    if (productLs.adapter.count == 0) {
                        footerTextView!!.setText(R.string.category_no_product)
                        ResourceUtil.addListFooter(productLs, 60, footerView, false)
                    } else {
                        footerTextView!!.setText(R.string.list_end)
                        ResourceUtil.addListFooter(productLs, 60, footerView, true)
                    }
                }
            }
        }
    }

    private fun selectCategory(childCategoryOption: SdkCategoryOption) {
        // A subcategory with uid 0 loads nothing itself. It clicks category row 0 instead, and
        // that row's click listener then reloads the first top-level category. The check reads
        // categoryUid, but loading uses sdkCategory.uid.
        if (childCategoryOption.categoryUid != 0L) {
            selectedCategory = childCategoryOption
            clearProductCursor()
            loadProductCursor()
            productAdapter = FlowProductCursorMergeAdapter(this, productCursor, false)
            (findCachedView(ViewIds.product_ls) as ListView).adapter = productAdapter
        } else {
            (findCachedView(ViewIds.ctg_ls) as ListView).performItemClick(null, 0, 0L)
        }
    }

    /**
     * Chooses one of three routes. If batches are enabled and the product is a batch product, it
     * opens the batch check screen with the supplier. If the product has at most one ext product,
     * it opens the single check screen. Otherwise it opens the check list with request code 1007
     * and the matched ext products.
     */
    private fun openProductDialog(product: Product) {
        val copy = buildSelectedProduct(product)

        if (AppConfig.batchEnabled && ProductAttributeDao.getInstance().isBatchProduct(product.sdkProduct.uid)) {
            val intent: Intent = Intent(this, PopProductBatchCheckActivity::class.java)
            // The quantities of the matched ext products are summed into the copy. For example,
            // ext quantities 2 and 3 give copy.qty 5.
            if (copy.extProducts.size > 0) {
                copy.qty = BigDecimal.ZERO
                for (extProduct: Product in copy.extProducts) {
                    copy.qty = copy.qty.add(extProduct.qty)
                    if (ListUtil.isNotEmpty(extProduct.productBatches)) {
                        if (copy.productBatches == null) {
                            // The first non-empty batch list is copied, and later ones are
                            // appended to that copy.
                            copy.productBatches = ArrayList(extProduct.productBatches)
                        } else {
                            copy.productBatches.addAll(extProduct.productBatches)
                        }
                    }
                }
            }
            intent.putExtra("tag_from", "FlowInNew")
            // extProducts is cleared before the copy is put in the intent, so the extra carries
            // only the summed qty and the merged batches.
            copy.extProducts = null
            intent.putExtra("product", copy)
            // A supplier type of 2 is passed on as is, and every other value is sent as 0.
            intent.putExtra("typeSupplier", if (supplierType == 2) 2 else 0)
            if (this.supplier != null) {
                intent.putExtra("supplierUid", this.supplier!!.uid)
            }
            ActivityNavigator.openProductCheck(this, intent)
        } else if (product.extProducts == null || product.extProducts.size <= 1) {
            val intent: Intent = Intent(this, PopProductCheckActivity::class.java)
            if (copy.extProducts.size > 0) {
                copy.qty = BigDecimal.ZERO
                for (extProduct: Product in copy.extProducts) {
                    copy.qty = copy.qty.add(extProduct.qty)
                    if (ListUtil.isNotEmpty(extProduct.productBatches)) {
                        if (copy.productBatches == null) {
                            // Here the first list is assigned, not copied, so later addAll calls
                            // append into that ext product's own batch list.
                            copy.productBatches = extProduct.productBatches
                        } else {
                            copy.productBatches.addAll(extProduct.productBatches)
                        }
                    }
                }
            }
            intent.putExtra("tag_from", "FlowInNew")
            copy.extProducts = null
            intent.putExtra("product", copy)
            intent.putExtra("typeSupplier", if (supplierType == 2) 2 else 0)
            ActivityNavigator.openProductCheck(this, intent)
        } else {
            // The list screen receives the full product together with the copy's matched ext
            // products.
            ActivityNavigator.openProductCheckList(this.activeActivity, product, 1007, supplierType, copy.extProducts)
        }
    }

    /**
     * Does the same as selectCategory, but takes the category by its position in
     * UserSession.categoryOptions.
     */
    private fun selectCategoryAt(ctgPosition: Int) {
        selectedCategory = UserSession.categoryOptions.get(ctgPosition)
        clearProductCursor()
        loadProductCursor()
        productAdapter = FlowProductCursorMergeAdapter(this, productCursor, false)
        (findCachedView(ViewIds.product_ls) as ListView).adapter = productAdapter
    }

    /**
     * The query is given a list holding only the selected category's uid, so subcategory products
     * are not included unless that query adds them.
     */
    private fun loadProductCursor() {
        val categoryUids: MutableList<Long> = mutableListOf()
        categoryUids.add(selectedCategory!!.sdkCategory.uid)
        productCursor = ProductDao.getInstance().queryCursorByCategory(categoryUids)
    }

    // Copy of the product whose ext products are the matching entries already in the current list
    private fun buildSelectedProduct(product: Product?): Product {
        val extProducts = ArrayList<Product?>()
        val copy = product!!.deepCopy()
        for (p: Product? in UserSession.sellingManager.tempProducts) {
            // Every temp product entry must be non-null, or the !! throws.
            if (ListUtil.isNotEmpty(p!!.extProducts)) {
                for (extP: Product? in p.extProducts) {
                    if (product.extProducts?.contains(extP) == true) {
                        extProducts.add(extP)
                    }
                }
            } else if (product.extProducts?.contains(p) == true) {
                extProducts.add(p)
            }
        }
        copy.extProducts = extProducts
        return copy
    }

    private fun clearProductCursor() {
        (findCachedView(ViewIds.product_ls) as ListView).adapter = null
        if (productCursor != null) {
            if (!productCursor!!.isClosed) {
                productCursor!!.close()
                // The field is nulled only when the cursor was still open. A cursor that is
                // already closed stays referenced until loadProductCursor replaces it.
                productCursor = null
            }
        }
    }

    /**
     * Request 22 returns one checked product, and request 295 returns one or several products from
     * a color, size or batch selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var pos: Int
        if (requestCode == 22) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            val product: Product = data!!.getSerializableExtra("product") as Product
            val qty: BigDecimal = product.qty
            val index = productAdapter?.indexOfProduct(product)
            // A positive qty updates the existing row or inserts the product at position 0. A zero
            // or negative qty removes the row if it exists.
            if (qty.compareTo(BigDecimal.ZERO) > 0) {
                // index comes from a safe call, so this !! throws if productAdapter is null.
                pos = index!!
                if (pos > -1) {
                    productAdapter?.let { adapter -> adapter.updateProduct(pos, product) }
                } else {
                    productAdapter?.let { adapter -> adapter.addProduct(0, product) }
                }
                showToastById(R.string.flow_out_add_success)
            } else {
                pos = index!!
                if (pos > -1) {
                    productAdapter?.removeProduct(pos)
                }
            }
            productAdapter?.notifyDataSetChanged()
            categoryAdapter?.notifyDataSetChanged()
        } else if (requestCode == 295 && resultCode == Activity.RESULT_OK) {
            // In multi-select mode an empty list falls back to the single "product" extra, so the
            // loop always has at least one product.
            val multiSelect = data!!.getBooleanExtra("colorSizeBatchSelect", false)
            val products = ArrayList<Product>()
            if (multiSelect) {
                val list = data.getSerializableExtra("colorSizeBatchProducts") as List<Product>
                products.addAll(list)
                if (ListUtil.isEmpty(list)) {
                    products.add(data.getSerializableExtra("product") as Product)
                }
            } else {
                products.add(data.getSerializableExtra("product") as Product)
            }
            productAdapter?.prepareProducts(products)
            // The adapter is paused for the whole batch of changes and is resumed only if this
            // code paused it. For example, if it was already paused, it stays paused afterwards.
            val isPause = productAdapter?.isPaused()!!
            if (!isPause) {
                productAdapter?.setPaused(true)
            }
            for (product in products) {
                val qty: BigDecimal = product.qty
                pos = productAdapter?.indexOfProduct(product)!!
                if (pos > -1) {
                    if (qty.compareTo(BigDecimal.ZERO) > 0) {
                        productAdapter?.updateProduct(pos, product)
                    } else {
                        productAdapter?.removeProduct(pos)
                    }
                } else {
                    // Unlike request 22, a product not found in the list is inserted even when its
                    // qty is not positive.
                    productAdapter?.addProduct(0, product)
                }
            }
            if (!isPause) {
                productAdapter?.setPaused(false)
            }
            productAdapter?.notifyDataSetChanged()
            categoryAdapter?.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ctg_flow_in)

        // A missing extra gives supplier type 0, which openProductDialog also sends as 0.
        supplierType = intent.getIntExtra("typeSupplier", 0)

        val bundleSupplier: SdkSupplier? = intent.getSerializableExtra("supplier") as? SdkSupplier?
        this.supplier = bundleSupplier

        // Category mode is switched on in the session before any category is loaded.
        UserSession.sellingManager.setCategoryMode(true)
        categoryOptions = UserSession.categoryOptions
        categoryAdapter = CategoryAdapter(this)
        (findCachedView(ViewIds.ctg_ls) as ListView).adapter = categoryAdapter
        // The click on row 0 is posted so that it runs after the list is laid out, which loads the
        // first category automatically.
        if (ListUtil.isNotEmpty(categoryOptions)) {
            (findCachedView(ViewIds.ctg_ls) as ListView).post(Runnable { (findCachedView(ViewIds.ctg_ls) as ListView).performItemClick(null, 0, 0L) })
        }

        // The footer is inflated with the product list as parent for its layout params but is not
        // attached to it. The click handlers add it.
        this.footerView = this.layoutInflater.inflate(
            R.layout.list_footer,
            findCachedView(ViewIds.product_ls) as ListView,
            false
        )
        footerTextView = this.footerView!!.findViewById(R.id.tv)

        (findCachedView(ViewIds.ctg_ls) as ListView).setOnItemClickListener { _: AdapterView<*>?, view: View?, position: Int, _: Long ->
            Logger.log("ctgLs position = " + position)
            // Without categories in the session, a row click does nothing.
            if (ListUtil.isEmpty(UserSession.categoryOptions)) return@setOnItemClickListener
            val categoryOption: SdkCategoryOption = UserSession.categoryOptions[position]
            val categoryUid: Long = categoryOption.sdkCategory.uid
            val subcategoryOptions: MutableList<SdkCategoryOption>? = UserSession.subcategoryOptions[categoryUid]
            (findCachedView(ViewIds.product_ls_header_tv) as TextView).visibility = View.GONE
            if (ListUtil.isNotEmpty(subcategoryOptions)) {
                Logger.log("showSubcategoryPop")
                // The popup is shown, yet the parent category's products still load below it. A
                // later subcategory pick replaces them.
                subcategoryPopup.show(this.activeActivity, view, categoryOption, subcategoryOptions)
            }
            categoryAdapter!!.setSelectedPosition(position)
            selectCategoryAt(position)

            val productLs: ListView? = findCachedView(ViewIds.product_ls) as ListView
            if (productLs?.visibility == View.VISIBLE) {
                productLs.removeFooterView(footerView)
                if (productLs.adapter.count == 0) {
                    footerTextView!!.setText(R.string.category_no_product)
                    ResourceUtil.addListFooter(productLs, 60, footerView, false)
                } else {
                    footerTextView!!.setText(R.string.list_end)
                    ResourceUtil.addListFooter(productLs, 60, footerView, true)
                }
            }
        }
        (findCachedView(ViewIds.product_ls) as ListView).setOnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            if (ClickUtil.isFastClick()) return@setOnItemClickListener
            Logger.log("productLs onItemClick = " + position)
            val product: Product = productAdapter!!.getItem(position)
            val sdkProduct: SdkProduct? = product.sdkProduct
            if (sdkProduct == null) {
                showToastById(R.string.product_not_found)
                return@setOnItemClickListener
            }
            val barcode: String = sdkProduct.firstPartBarcode
            val miniQty: BigDecimal = sdkProduct.miniQty
            // A quantity below the product's minimum is raised to it, so qty 0 with miniQty 1
            // becomes 1. This changes the adapter's own item.
            if (product.qty.compareTo(miniQty) < 0) {
                product.qty = miniQty
            }
            product.showBarcode = barcode
            openProductDialog(product)
        }
    }

    override fun onDestroy() {
        // The cursor is closed here as well, because clearProductCursor runs only when the
        // category changes.
        CursorUtils.closeCursor(productCursor)
        super.onDestroy()
    }

    override fun onTitleLeftClick(view: View?) {
        // Leaving through the title bar returns result code 1 to the caller.
        setResult(1)
        finish()
    }

    /**
     * Only views that are found are cached. An id that findViewById can't find is looked up again
     * on every call.
     */
    fun findCachedView(i: Int): View? {
        val map = viewCache
        var _answer = map[i]
        if (_answer == null) {
            _answer = findViewById(i)
            if (_answer != null) {
                map[i] = _answer
            }
        }
        return _answer
    }

    /**
     * Exiting the activity works the same as the title bar's left button: it sets result 1 and
     * finishes.
     */
    public override fun exitActivity() {
        onTitleLeftClick(null)
    }

    companion object
}
