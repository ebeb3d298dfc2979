/*
 * Lists the collected stocktaking results for one category, or for all data when the category uid
 * is 0, inside the collecting-mode activity. newInstance stores the uid in the arguments;
 * onViewCreated reads it, picks the matching CollectingData from CollectDataManager and attaches a
 * CollectProductAdapter. Each time the page becomes visible the adapter is rebuilt, the list
 * scrolls to the current product and the empty view is updated. Tapping a row passes its product
 * to the activity's showProductCollect. The delete listener removes a result from the database and
 * from the in-memory list, then asks the activity to refresh.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.BaseCheckingFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.FragmentCheckSummaryBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.StocktakingSchemeTaskResult
import app.repo.StocktakingResultDao

class ProductsCollectFragment : BaseCheckingFragment() {

    /**
     * 0 means all data; any other value selects that category's data, and every lookup below
     * branches on it.
     */
    private var categoryUid = 0L

    private lateinit var binding: FragmentCheckSummaryBinding

    private lateinit var collectingData: CollectingData

    private var adapter: CollectProductAdapter? = null

    private val viewCache = mutableMapOf<Int, View>()

    private fun onItemClick(parent: AdapterView<*>, itemView: View, position: Int, id: Long) {
        // The row position is used as an index into the manager's list for the same uid, read fresh
        // instead of through collectingData.
        val product = if (categoryUid != 0L) {
            CollectDataManager.getInstance().getCategoryData(categoryUid).items[position]
        } else {
            CollectDataManager.getInstance().getAllData().items[position]
        }
        (activity as CheckDataCollectingModeActivity).addProductWithBatchCheck(product.sdkProduct, true, categoryUid)
    }

    private fun onItemLongClick(parent: AdapterView<*>, itemView: View, i: Int, l: Long): Boolean {
        var product = if (categoryUid != 0L) {
            CollectDataManager.getInstance().getCategoryData(categoryUid).items[i]
        } else {
            CollectDataManager.getInstance().getAllData().items[i]
        }
        val fragment = SimpleWarningDialogFragment.newInstance(getString(R.string.collect_result_delete))
        fragment.setNewLayout(true)
        fragment.setCallback(DeleteConfirmListener(product, this, i))
        fragment.show(this)
        return true
    }

    /**
     * Delete-confirmation callback holding the result, the owning fragment and the row position
     * captured at long-click time.
     */
    class DeleteConfirmListener(
            private var result: StocktakingSchemeTaskResult,
            private val fragment: ProductsCollectFragment,
            private val position: Int
    ) : BaseDialogFragment.DialogCallback {

        override fun onConfirm(data: Intent?) {
            // The database row is deleted first, then the same position is removed from the
            // in-memory list so the two stay in step; position must still index that list when
            // confirm runs.
            StocktakingResultDao.getInstance().delete(result)
            result = if (fragment.categoryUid != 0L) {
                CollectDataManager.getInstance().getCategoryData(fragment.categoryUid).items.removeAt(position)
            } else {
                CollectDataManager.getInstance().getAllData().items.removeAt(position)
            }
            val activity = fragment.activity as CheckDataCollectingModeActivity
            // Lets the activity redraw its collect data after the list has shrunk.
            activity.refreshCollectData(null, false)
        }

        override fun onCancel() {
        }

        override fun onDismiss() {
        }

    }

    /**
     * Scrolls to the first row whose sdkProduct equals the current product's; with no current
     * product or no match the index stays 0. For example, a current product at row 3 scrolls the
     * list to row 3.
     */
    private fun syncSelection() {
        val item = collectingData.product

        var index = if (item == null) {
            0
        } else {
            var lookingIndex = 0
            for (i in 0 until collectingData.items.size) {
                if (collectingData.items[i].sdkProduct == item.sdkProduct) {
                    lookingIndex = i
                    break
                }
            }
            lookingIndex
        }

        binding.checkedLs.setSelection(index)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCheckSummaryBinding.inflate(inflater, container, false)
        rootView = binding.root
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // The uid was stored with putSerializable as a Long, which getLong reads back; absent
            // arguments leave it at 0.
            categoryUid = arguments?.getLong("categoryUid") ?: 0L
        }
        collectingData = if (categoryUid != 0L) {
            CollectDataManager.getInstance().getCategoryData(categoryUid)
        } else {
            CollectDataManager.getInstance().getAllData()
        }
        binding.checkedLs.setOnItemClickListener(::onItemClick)
        binding.checkedLs.setOnItemLongClickListener(::onItemLongClick)

        adapter = CollectProductAdapter(activity, categoryUid)
        binding.checkedLs.adapter = adapter
        updateEmptyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // The visibility hint can arrive before onCreateView has set the binding, so the refresh
        // is skipped until the view exists.
        if (rootView == null) {
            return
        }

        if (isVisibleToUser) {
            refreshData()
        }
    }

    override fun refreshData() {
        adapter = CollectProductAdapter(activity, categoryUid)
        binding.checkedLs.adapter = adapter
        // Selection is synced after the new adapter is attached, so the index refers to the rows
        // now shown.
        syncSelection()
        updateEmptyView()
    }

    /**
     * 显示列表为空时的空视图
     */
    private fun updateEmptyView() {
        binding.emptyView.apply {
            // The empty view shows only when the current list has no items.
            visibility = if (ListUtil.isEmpty(collectingData.items)) View.VISIBLE else View.GONE
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views once the view hierarchy is gone.
        clearViewCache()
    }

    companion object {

        fun newInstance(categoryUid: Long): ProductsCollectFragment {
            val fragment = ProductsCollectFragment()
            val args = Bundle()
            args.putSerializable("categoryUid", categoryUid)
            fragment.arguments = args
            return fragment
        }

    }
}
