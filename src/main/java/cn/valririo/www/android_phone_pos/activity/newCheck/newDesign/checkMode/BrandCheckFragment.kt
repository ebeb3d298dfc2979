/*
 * Shows a brand list beside a product list for the current stocktaking plan; tapping a brand loads
 * that brand's products from a database cursor filtered by the checking flag. The brand list comes
 * from StockTakingManager.brandFilter, and the first brand is clicked automatically once the view
 * has been laid out. Before each new query, the previous product cursor is closed, and the last
 * one is closed when the view is destroyed. Tapping a product looks it up by row id and hands it
 * to CheckingModeActivity, and becoming visible or changing the checking flag re-runs the query
 * for the selected brand.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import adapter.BrandListAdapter
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckCtgProductCursorAdapter
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.SdkProductBrand
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtil
import app.repo.CursorUtils
import app.repo.ProductDao
import kotlinx.android.synthetic.main.fragment_ctg_check.*
import log.Logger
import app.stocktaking.StockTakingManager
import app.ui.ResourceUtil

class BrandCheckFragment : BaseCheckingFragment() {
    private lateinit var productDao: ProductDao
    private var productCursor: Cursor? = null
    private lateinit var brandAdapter: BrandListAdapter
    private lateinit var productAdapter: CheckCtgProductCursorAdapter
    private lateinit var footerView: View
    private lateinit var footViewTv: TextView
    private var selectedBrand: SdkProductBrand? = null

    init {
        productDao = ProductDao.getInstance()
    }

    private fun reloadProductCursor() {
        // selectedBrand must already be set, or the !! throws. Every caller either sets it first
        // or checks it for null. The query is keyed by the current plan uid, the brand uid and
        // checkingFlag.
        productCursor = ProductDao.getInstance().queryByBrand(StockTakingManager.currentPlan.uid, selectedBrand!!.uid, checkingFlag)
    }

    private fun selectCategoryAt(ctgPosition: Int) {
        // The list position indexes brandFilter directly. This stays consistent because
        // brandAdapter is built from the same list.
        val category = StockTakingManager.brandFilter[ctgPosition]
        selectBrand(category)
    }

    private fun selectBrand(category: SdkProductBrand?) {
        selectedBrand = category
        // The old cursor is closed and a fresh adapter is built for every selection, so the list
        // never keeps a cursor from a previous brand.
        clearProductList()
        reloadProductCursor()
        productAdapter = CheckCtgProductCursorAdapter(activity, productCursor, false)
        product_ls.adapter = productAdapter
    }

    private fun clearProductList() {
        // The adapter is detached first so the list stops reading the cursor before it is closed.
        product_ls.adapter = null
        // Only an open cursor is closed and nulled; an already closed cursor reference is left in
        // the field.
        productCursor?.takeIf {
            !it.isClosed
        }?.apply {
            close()
            productCursor = null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_ctg_check, container, false)
        footerView = inflater.inflate(R.layout.list_footer, product_ls, false)
        footViewTv = footerView.findViewById<View>(R.id.tv) as TextView
        return rootView
    }

    override fun onDestroyView() {
        // The cursor is released with the view because it is tied to the product list.
        CursorUtils.closeCursor(productCursor)
        super.onDestroyView()
        selectedBrand = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ctg_ls.setOnItemClickListener{ _, _, position, _ ->
            product_ls_header_tv.visibility = View.GONE
            // The tapped row is marked before the products load, so the highlight and the product
            // list stay in step.
            brandAdapter.setSelectedPosition(position)
            selectCategoryAt(position)
            if (product_ls.visibility == View.VISIBLE) {
                // Any existing footer is removed first, so repeated brand taps never stack
                // footers.
                product_ls.removeFooterView(footerView)
                // An empty result shows the no-product message in the footer; otherwise the
                // end-of-list text is shown.
                if (product_ls.adapter.count == 0) {
                    footViewTv.setText(R.string.brand_no_product)
                    ResourceUtil.addListFooter(product_ls, 60, footerView, false)
                } else {
                    footViewTv.setText(R.string.list_end)
                    ResourceUtil.addListFooter(product_ls, 60, footerView, true)
                }
            }

        }

        val brandFilter = StockTakingManager.brandFilter
        brandAdapter = BrandListAdapter(requireActivity(), brandFilter)
        ctg_ls.adapter = brandAdapter

        product_ls.setOnItemClickListener { _, _, position, id ->
            if (ClickUtil.isFastClick()) {
                return@setOnItemClickListener
            }

            Logger.log("product_ls onItemClick = $position")
            val product = productDao.findProductByUid(id)
            if (product == null) {
                Logger.log("clickAddProduct product not found: $id")
                showToast(R.string.product_not_found)
                return@setOnItemClickListener
            }

            (activity as CheckingModeActivity).selectProduct(product, true)
        }


        if (ListUtil.hasItems(StockTakingManager.brandFilter)) {
            // The first-brand click is posted so it runs after the list is attached. The isActive
            // check skips it if the fragment is gone by then.
            ctg_ls.post {

                if (isActive()) {
                    // performItemClick at position 0 runs the same listener as a user tap on the
                    // first brand.
                    ctg_ls.performItemClick(null, 0, 0)
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            refreshData()
        }
    }

    override fun setCheckingFlag(hideZeroStock: Boolean) {
        super.setCheckingFlag(hideZeroStock)
        // A new flag changes the query, so the current brand is re-selected to rebuild its cursor
        // and adapter.
        if (selectedBrand != null) {
            selectBrand(selectedBrand)
        }
    }

    override fun refreshData() {
        Logger.log("CtgCheckFragment onCaculateEvent")
        // The guard keeps reloadProductCursor's !! from failing and ensures productAdapter was
        // initialised by a previous selectBrand.
        if (selectedBrand != null) {
            reloadProductCursor()
            // Unlike selectBrand, this keeps the existing adapter and only swaps in the re-queried
            // cursor.
            productAdapter.changeCursor(productCursor)
            brandAdapter.notifyDataSetChanged()
        }
    }

    companion object {
        fun newInstance(): BrandCheckFragment {
            val fragment = BrandCheckFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
