/*
 * Shows the current participant's counted products for the current stock-taking plan in a list,
 * and sends taps either to a batch screen or to the hosting activity's product selection. A
 * database cursor backs the list. refreshData rebuilds it when the view is created and each time
 * the page becomes visible, choosing one of two queries by the activity's check mode. Views are
 * looked up through a per-fragment cache, and onDestroyView clears that cache along with the
 * cursor, so lookups return null until a new view exists. The host must be a CheckingModeActivity,
 * since several calls cast to it.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import app.stocktaking.StockTakingManager
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.ProductCheckCursorAdapter
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ListUtil
import app.repo.CheckPlanDao
import app.repo.ProductBatchDb
import app.ids.ViewIds
import app.ui.ActivityNavigator

class RfidCheckFragment : BaseCheckingFragment() {

    /**
     * Cursor the list currently shows; each refresh replaces it, and it is closed when the view is
     * destroyed.
     */
    private var cursor: Cursor? = null
    private var adapter: ProductCheckCursorAdapter? = null
    private val productDao = CheckPlanDao.getInstance()
    /**
     * Maps view ids to views found in the current hierarchy; entries are only valid between view
     * creation and onDestroyView.
     */
    private val viewCache = mutableMapOf<Int, View>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_check_summary, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listView = findCachedView<ListView>(ViewIds.checked_ls)!!
        listView.setOnItemClickListener { parent, clickedView, position, id ->
            handleItemClick(parent, clickedView, position, id)
        }
        refreshData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility hints can arrive before the view exists; with no list there is nothing to
        // refresh, and onViewCreated loads the data anyway.
        if (findCachedView<ListView>(ViewIds.checked_ls) == null) return
        if (isVisibleToUser) {
            refreshData()
        }
    }

    override fun refreshData() {
        findCachedView<ListView>(ViewIds.checked_ls) ?: return
        val oldCursor = cursor
        // Check mode 1 reads through queryPatchCursor and any other mode through queryCheckCursor;
        // both filter by the current plan uid and participant uid.
        cursor = if ((activity as CheckingModeActivity).checkMode == 1) {
            productDao.queryPatchCursor("pc.planUid=? AND pc.participantUid=?", arrayOf(StockTakingManager.currentPlan.uid.toString(), StockTakingManager.getCurrentParticipantUid().toString()))
        } else {
            productDao.queryCheckCursor("pc.planUid=? AND pc.participantUid=?", arrayOf(StockTakingManager.currentPlan.uid.toString(), StockTakingManager.getCurrentParticipantUid().toString()))
        }
        adapter = ProductCheckCursorAdapter(activity, cursor, false).apply {
            setDisplayMode((activity as CheckingModeActivity).checkMode)
            setLayoutRes(R.layout.adapter_check_simple_product)
        }

        val listView = findCachedView<ListView>(ViewIds.checked_ls)!!
        listView.setAdapter(adapter)
        // The old cursor is closed only after the list holds the new adapter, so the list never
        // reads a closed cursor.
        oldCursor?.close()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cursor?.close()
        // Nulling it stops a later refresh from closing the same cursor again.
        cursor = null
        clearViewCache()
    }

    private fun handleItemClick(parent: AdapterView<*>?, clickedView: View, position: Int, id: Long) {
        // The row id from the cursor adapter is looked up as the plan row's id; if no row matches,
        // the tap is ignored.
        val products = productDao.query("id=?", arrayOf("" + id))
        if (!ListUtil.isNotEmpty(products)) return

        // A non-empty batch number tagged on the row opens that batch; rows without one select the
        // product in the activity instead.
        val batchNo = clickedView.getTag(R.id.batch_no) as? String
        if (batchNo?.isNotEmpty() == true) {
            val product = products[0].convertToProduct()
            val batches = ProductBatchDb.getInstance().query(
                "productUid=? AND batchNo=?",
                arrayOf("${product.sdkProduct.uid}", batchNo)
            )

            if (batches.isNotEmpty()) {
                ActivityNavigator.openProductBatch(activity, product, -1, batches[0], (activity as CheckingModeActivity).checkMode)
            } else {
                showToast(getString(R.string.product_batch_error))
            }
        } else {
            (activity as CheckingModeActivity).selectProduct(products[0].sdkProduct, true)
        }
    }


    companion object Factory {
        fun create(): RfidCheckFragment {
            return RfidCheckFragment()
        }
    }

    // Looks a view up by id once and keeps it for later lookups
    fun <T : View> findCachedView(id: Int): T? {
        // A cache hit returns without searching; a miss searches the live view and caches only a
        // non-null result, so ids missing from the layout are searched again each time.
        return viewCache[id] as? T ?: view?.findViewById<T>(id)?.also { viewCache[id] = it }
    }

    fun clearViewCache() {
        viewCache.clear()
    }
}
