/*
 * Shows the collected products of one category, or of all categories when categoryUid is 0, in a
 * list filled by CollectProductAdapter. onViewCreated reads the uid from the arguments, fetches
 * the matching CollectingData from the CollectDataManager singleton, then installs the click
 * listener and the adapter. Each time the fragment becomes visible, refreshData rebuilds the
 * adapter, scrolls to the product currently held in the collecting data and toggles the empty
 * view. A tap hands the tapped item's product to the hosting CheckDataCollectingModeActivity, so
 * the fragment must live in that activity or the cast fails.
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

class ScannerCollectFragment : BaseCheckingFragment() {
    private var categoryUid: Long = 0
    private lateinit var binding: FragmentCheckSummaryBinding
    private lateinit var adapter: CollectProductAdapter
    private lateinit var collectingData: CollectingData
    val viewCache = mutableMapOf<Int, View>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCheckSummaryBinding.inflate(inflater, container, false)
        rootView = binding.root
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments or no key, categoryUid stays 0, which selects the all-data branch
        // below.
        arguments?.also { categoryUid = it.getLong("categoryUid") }
        collectingData = if (categoryUid != 0L) {
            CollectDataManager.getInstance().getCategoryData(categoryUid)
        } else {
            CollectDataManager.getInstance().getAllData()
        }
        binding.checkedLs.setOnItemClickListener { parent, view, position, id ->
            onItemClick(parent, view, position, id)
        }
        adapter = CollectProductAdapter(activity, categoryUid, )
        binding.checkedLs.setAdapter(adapter)
        updateEmptyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // setUserVisibleHint can arrive before onCreateView sets rootView, and returning early
        // keeps refreshData from touching a binding and adapter that are not yet initialised.
        rootView ?: return
        if (isVisibleToUser) {
            refreshData()
        }
    }

    override fun refreshData() {
        // A fresh adapter is built each time, so the list shows whatever the adapter reads for
        // this uid now.
        adapter = CollectProductAdapter(activity, categoryUid, )
        binding.checkedLs.setAdapter(adapter)
        selectCurrentProduct()
        updateEmptyView()
    }

    private fun updateEmptyView() {
        binding.emptyView.setVisibility(if (ListUtil.isEmpty(collectingData.items)) View.VISIBLE else View.GONE)
    }

    private fun selectCurrentProduct() {
        // Stays at position 0 when there is no current product or it is not among the items;
        // otherwise the first matching index wins.
        var selectedPosition = 0
        collectingData.product?.also { product ->
            for ((pos, result) in collectingData.items.withIndex()) {
                if (result.sdkProduct == product.sdkProduct) {
                    selectedPosition = pos
                    break
                }
            }
        }
        binding.checkedLs.setSelection(selectedPosition)
    }

    private fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The item is looked up in the manager's data at click time rather than in collectingData,
        // so position must be valid for that list.
        val result = if (categoryUid != 0L) {
            CollectDataManager.getInstance().getCategoryData(categoryUid).items[position]
        } else {
            CollectDataManager.getInstance().getAllData().items[position]
        }
        (activity as CheckDataCollectingModeActivity).addProductWithBatchCheck(result.sdkProduct, true, categoryUid)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }


    companion object {

        /**
         * Pass 0 to show every category; the boxed Long stored with putSerializable is read back
         * by getLong in onViewCreated.
         */
        fun newInstance(categoryUid: Long): ScannerCollectFragment {
            val scannerCollectFragment = ScannerCollectFragment()
            val bundle = Bundle()
            bundle.putSerializable("categoryUid", categoryUid)
            scannerCollectFragment.arguments = bundle
            return scannerCollectFragment
        }
    }
}
