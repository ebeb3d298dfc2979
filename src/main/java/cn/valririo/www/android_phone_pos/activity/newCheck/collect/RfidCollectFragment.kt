/*
 * Shows collected results in RFID collecting mode, for one category or for all data when the uid
 * is 0. Its flow matches ProductsCollectFragment but has no long-click deletion. newInstance puts
 * the uid in the arguments, and onViewCreated binds the matching CollectingData and adapter. Each
 * time the page becomes visible, the adapter is rebuilt, the selection moves to the current
 * product and the empty view is updated. Tapping a row passes its product to the activity's
 * showProductCollect.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.BaseCheckingFragment
import cn.valririo.www.android_phone_pos.databinding.FragmentCheckSummaryBinding
import cn.valririo.www.util.ListUtil

class RfidCollectFragment : BaseCheckingFragment() {

    /**
     * 0 selects all data; any other value selects that category's data.
     */
    private var categoryUid = 0L

    private lateinit var binding: FragmentCheckSummaryBinding

    private lateinit var collectingData: CollectingData

    private var adapter: CollectProductAdapter? = null

    private val viewCache = mutableMapOf<Int, View>()

    private fun onItemClick(parent: AdapterView<*>, itemView: View, position: Int, id: Long) {
        // The position indexes the manager's list for the same uid that the adapter was built from.
        val product = if (categoryUid != 0L) {
            CollectDataManager.getInstance().getCategoryData(categoryUid).items[position]
        } else {
            CollectDataManager.getInstance().getAllData().items[position]
        }
        (activity as CheckDataCollectingModeActivity).addProductWithBatchCheck(product.sdkProduct, true, categoryUid)
    }

    /**
     * Scrolls to the first row matching the current product by sdkProduct equality; with no
     * current product or no match it falls back to row 0.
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
            // Reads back the Long stored by newInstance; absent arguments keep 0.
            categoryUid = arguments?.getLong("categoryUid") ?: 0L
        }
        collectingData = if (categoryUid != 0L) {
            CollectDataManager.getInstance().getCategoryData(categoryUid)
        } else {
            CollectDataManager.getInstance().getAllData()
        }
        binding.checkedLs.setOnItemClickListener(::onItemClick)

        adapter = CollectProductAdapter(activity, categoryUid)
        binding.checkedLs.adapter = adapter
        updateEmptyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Skips the refresh when the hint comes before the view and binding exist.
        if (rootView == null) {
            return
        }

        if (isVisibleToUser) {
            refreshData()
        }
    }

    override fun refreshData() {
        // Rebuilds and attaches the adapter before syncing the selection, so the index refers to
        // the rows now shown.
        adapter = CollectProductAdapter(activity, categoryUid)
        binding.checkedLs.adapter = adapter
        syncSelection()
        updateEmptyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the view cache when the view is destroyed.
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * 显示列表为空时的空视图
     */
    private fun updateEmptyView() {
        binding.emptyView.apply {
            // The empty view is visible only when the current list has no items.
            visibility = if (ListUtil.isEmpty(collectingData.items)) View.VISIBLE else View.GONE
        }
    }

    companion object {
        fun newInstance(categoryUid: Long): RfidCollectFragment {
            val fragment = RfidCollectFragment()
            val args = Bundle()
            args.putSerializable("categoryUid", categoryUid)
            fragment.arguments = args
            return fragment
        }
    }
}
