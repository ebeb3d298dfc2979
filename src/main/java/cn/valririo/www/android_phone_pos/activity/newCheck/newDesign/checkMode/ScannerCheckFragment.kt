/*
 * Lists the current participant's counted products for the current plan through a view-binding
 * layout, and sends taps either to a product batch screen or to the host activity's product
 * selection. refreshData rebuilds the cursor and adapter when the view is created and whenever the
 * page becomes visible, but only once the base class reports the view ready. Each refresh swaps
 * the displayed cursor and closes the previous one afterwards; onDestroy closes the last one. The
 * hosting activity must be a CheckingModeActivity, because check mode and product selection are
 * read from it.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import app.stocktaking.StockTakingManager
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.ProductCheckCursorAdapter
import cn.valririo.www.android_phone_pos.databinding.FragmentCheckSummaryBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ListUtil
import app.repo.CheckPlanDao
import app.repo.CursorUtils
import app.repo.ProductBatchDb
import app.ui.ActivityNavigator

class ScannerCheckFragment : BaseCheckingFragment() {

    /**
     * Set in onCreateView; reading it before then throws.
     */
    private lateinit var binding: FragmentCheckSummaryBinding
    private var cursor: Cursor? = null
    private var adapter: ProductCheckCursorAdapter? = null
    private val productDao = CheckPlanDao.getInstance()
    private val viewCache = mutableMapOf<Int, View>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCheckSummaryBinding.inflate(inflater, container, false)
        rootView = binding.root
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // onDestroyView leaves the cursor open, so it is only closed here, when the fragment
        // itself is destroyed.
        CursorUtils.closeCursor(cursor)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.checkedLs.setOnItemClickListener { parent, clickedView, position, id ->
            handleItemClick(parent, clickedView, position, id)
        }
        refreshData()
    }


    private fun handleItemClick(parent: AdapterView<*>?, clickedView: View, position: Int, id: Long) {
        // The clicked row's id is used as the plan row id; if nothing matches, the tap does
        // nothing.
        val products = productDao.query("id=?", arrayOf("" + id))
        if (!ListUtil.isNotEmpty(products)) return

        // A row tagged with a non-empty batch number opens that batch if one exists for the
        // product and otherwise shows an error toast; untagged rows select the product.
        val batchNo = clickedView.getTag(R.id.batch_no) as? String
        if (batchNo?.isNotEmpty() == true) {
            val product = products[0].convertToProduct()
            val batches = ProductBatchDb.getInstance().query(
                "productUid=? AND batchNo=?",
                arrayOf("${product.sdkProduct.uid}", batchNo)
            )

            if (batches.isNotEmpty()) {
                ActivityNavigator.openProductBatch(requireActivity(), product, -1, batches[0], (activity as CheckingModeActivity).checkMode)
            } else {
                showToast(getString(R.string.product_batch_error))
            }
        } else {
            (requireActivity() as CheckingModeActivity).selectProduct(products[0].sdkProduct, true)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            refreshData()
        }
    }

    override fun refreshData() {
        // Guards against visibility hints that arrive before the binding and list are ready.
        if (!isViewReady) return
        val oldCursor = cursor
        // Mode 1 uses the patch query and other modes the check query, both filtered by current
        // plan uid and participant uid.
        cursor = if ((requireActivity() as CheckingModeActivity).checkMode == 1) {
            productDao.queryPatchCursor("pc.planUid=? AND pc.participantUid=?", arrayOf(StockTakingManager.currentPlan.uid.toString(), StockTakingManager.getCurrentParticipantUid().toString()))
        } else {
            productDao.queryCheckCursor("pc.planUid=? AND pc.participantUid=?", arrayOf(StockTakingManager.currentPlan.uid.toString(), StockTakingManager.getCurrentParticipantUid().toString()))
        }
        adapter = ProductCheckCursorAdapter(requireActivity(), cursor, false).apply {
            setDisplayMode((requireActivity() as CheckingModeActivity).checkMode)
            setLayoutRes(R.layout.adapter_check_simple_product)
        }
        binding.checkedLs.adapter = adapter
        // The previous cursor is closed only after the list holds the new adapter, which keeps the
        // list from reading a closed cursor.
        CursorUtils.closeCursor(oldCursor)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    companion object Factory {
        fun create(): ScannerCheckFragment {
            return ScannerCheckFragment()
        }
    }

}
