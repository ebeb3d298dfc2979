/*
 * Shows two lists: product tags from the stock-taking manager's tag filter and, for the selected
 * tag, the plan's products carrying that tag. A tag is selected by a tap or by the first-tag click
 * posted after view creation. Selecting it stores the tag, drops the old product cursor and
 * adapter, queries a new cursor with the current checking flag, and adds a footer that tells
 * whether the tag has products. refreshData and setCheckingFlag only act once a tag is selected,
 * re-querying for it. Product taps go to the host CheckingModeActivity, and views come from a
 * cache cleared in onDestroyView.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode

import adapter.MainTagAdapter
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import app.stocktaking.StockTakingManager
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckCtgProductCursorAdapter
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkProductTag
import app.repo.CursorUtils
import app.repo.ProductDao
import app.ids.ViewIds
import log.Logger
import app.ui.ResourceUtil

class TagCheckFragment : BaseCheckingFragment() {

    private val viewCache = mutableMapOf<Int, View>()
    private val productDao = ProductDao.getInstance()
    private var productCursor: Cursor? = null
    private var productAdapter: CheckCtgProductCursorAdapter? = null

    private lateinit var mainTagAdapter: MainTagAdapter
    /**
     * Non-null only after selectTag, which also sets productAdapter, so code reached with a
     * selected tag can rely on the adapter; cleared in onDestroyView.
     */
    private var selectedTag: SdkProductTag? = null
    private lateinit var footViewTv: TextView
    private lateinit var footerView: View


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_ctg_check, container, false)
        // Inflated with attachToRoot false, so it joins the product list only when
        // handleCtgItemClick adds it as a footer.
        footerView = inflater.inflate(R.layout.list_footer, findCachedView<ListView>(ViewIds.product_ls), false)
        footViewTv = footerView.findViewById<View>(R.id.tv) as TextView
        return rootView
    }

    override fun onDestroyView() {
        // The product cursor is closed before the base teardown; nulling selectedTag then makes
        // refreshData and setCheckingFlag do nothing until a tag is chosen again.
        CursorUtils.closeCursor(productCursor)
        super.onDestroyView()
        selectedTag = null
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findCachedView<ListView>(ViewIds.ctg_ls)!!.setOnItemClickListener { parent, itemView, position, id ->
            handleCtgItemClick(parent, itemView, position, id)
        }

        // The tag adapter and selectTagAt both use StockTakingManager.productTagFilter, so a
        // tapped position indexes the same list.
        mainTagAdapter = MainTagAdapter(requireActivity(), StockTakingManager.productTagFilter)
        findCachedView<ListView>(ViewIds.ctg_ls)!!.adapter = mainTagAdapter

        findCachedView<ListView>(ViewIds.product_ls)!!.setOnItemClickListener { parent, itemView, position, id ->
            handleProductItemClick(parent, itemView, position, id)
        }

        // With at least one tag, the first is selected after the list has been laid out, through
        // the same click path as a tap.
        if (ListUtil.isNotEmpty(StockTakingManager.productTagFilter)) {
            findCachedView<ListView>(ViewIds.ctg_ls)!!.post { performFirstCtgClick() }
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
        // Re-selecting the selected tag reloads the products with the new flag; with no tag
        // selected yet there is nothing to reload.
        if (selectedTag != null) {
            selectTag(selectedTag!!)
        }
    }


    private fun handleCtgItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        findCachedView<TextView>(ViewIds.product_ls_header_tv)!!.visibility = View.GONE
        mainTagAdapter.selectPosition(position)
        selectTagAt(position)

        // The footer is removed before the count is read and then re-added, so each tag click
        // leaves one footer: a count of 0 shows the no-product text, any other count the list-end
        // text.
        if (findCachedView<ListView>(ViewIds.product_ls)!!.visibility == View.VISIBLE) {
            findCachedView<ListView>(ViewIds.product_ls)!!.removeFooterView(footerView)
            if (findCachedView<ListView>(ViewIds.product_ls)!!.adapter.count == 0) {
                footViewTv.setText(R.string.tag_no_product)
                ResourceUtil.addListFooter(findCachedView<ListView>(ViewIds.product_ls), 60, footerView, false)
            } else {
                footViewTv.setText(R.string.list_end)
                ResourceUtil.addListFooter(findCachedView<ListView>(ViewIds.product_ls), 60, footerView, true)
            }
        }
    }

    private fun selectTagAt(ctgPosition: Int) {
        // The position must lie within productTagFilter; positions from the adapter built on the
        // same list do.
        selectTag(StockTakingManager.productTagFilter[ctgPosition])
    }

    private fun selectTag(productTag: SdkProductTag) {
        this.selectedTag = productTag

        // Detaching the adapter before closing the old cursor keeps the list from reading a closed
        // cursor.
        resetProductList()

        reloadProductCursor()
        productAdapter = CheckCtgProductCursorAdapter(activity, productCursor, false)

        val productList = findCachedView<ListView>(ViewIds.product_ls)!!
        productList.adapter = productAdapter
    }

    private fun reloadProductCursor() {
        // Needs a selected tag; the base class's checking flag is passed in, so a flag change
        // takes effect on the next query.
        productCursor = ProductDao.getInstance().queryCursorByTag(StockTakingManager.currentPlan.uid, selectedTag!!.uid, checkingFlag)
    }

    private fun resetProductList() {

        findCachedView<ListView>(ViewIds.product_ls)!!.adapter = null
        // A cursor already closed by onDestroyView is skipped instead of being closed twice.
        productCursor?.takeIf { !it.isClosed }?.let {
            it.close()
            productCursor = null
        }
    }


    private fun handleProductItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // Taps in quick succession are dropped, so one product is not selected repeatedly.
        if (ClickUtil.isFastClick()) {
            return
        }

        Logger.debug("product_ls onItemClick = $position")
        // The item id is used as the product uid for this lookup.
        val product = productDao.findProductByUid(id)
        if (product == null) {
            Logger.debug("clickAddProduct product not found: $id")
            showToast(R.string.product_not_found)
            return
        } else {
            (activity as CheckingModeActivity).selectProduct(product, true)
        }
    }

    private fun performFirstCtgClick() {
        // The posted click runs later and may find the view gone, so readiness, as the base class
        // reports it, is checked again when it runs.
        if (!isViewReady) {
            return
        }
        // A null view at position 0 still reaches the list's item click listener, running
        // handleCtgItemClick for the first tag.
        findCachedView<ListView>(ViewIds.ctg_ls)!!.performItemClick(null, 0, 0)
    }

    override fun refreshData() {
        Logger.debug("CtgCheckFragment onCaculateEvent")
        selectedTag?.let {
            reloadProductCursor()
            // productAdapter is set whenever selectedTag is, so the assertion holds here; the tag
            // adapter is notified as well.
            productAdapter!!.changeCursor(productCursor)
            mainTagAdapter.notifyDataSetChanged()
        }
    }


    // Looks a view up by id once and keeps it for later lookups
    fun <T : View> findCachedView(id: Int): T? {
        // A cached view returns without searching; otherwise the live view is searched, which
        // yields null before onCreateView returns and after the view is destroyed.
        return viewCache[id] as? T ?: view?.findViewById<T>(id)?.also { viewCache[id] = it }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    companion object Factory {
        fun create(): TagCheckFragment {
            // Each instance starts with an empty argument bundle.
            val fragment = TagCheckFragment()
            val bundle = android.os.Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}
