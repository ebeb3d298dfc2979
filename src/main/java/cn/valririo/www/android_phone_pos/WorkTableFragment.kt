/*
 * Shows the warehouse job entries, each opening a screen over the current date window, and fills
 * in counts that arrive on the event bus. onCreateView inflates the binding. onViewCreated wires
 * every entry and window button to the single onClick, registers on the bus and asks for the
 * counts, and onDestroyView unregisters. refreshEntryCounts sends the requests, and
 * onWarehouseJobEvent writes each answer into the label its event type picks. The window buttons
 * rewrite the dates kept in PurchaseDateSettings, which every click and refresh reads afresh.
 */
package cn.valririo.www.android_phone_pos

import app.ui.ActivityNavigator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.navigation.ListActivityLauncher
import app.navigation.PurchaseDateSettings
import app.navigation.WarehouseJobRequests
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.databinding.FragmentWorkTableBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.WarehouseJobEvent
import cn.valririo.www.util.DateUtil2
import com.squareup.otto.Subscribe

import cn.valririo.www.android_phone_pos.newarrival.NewArrivalModeActivity
import cn.valririo.www.android_phone_pos.purchase.CreatePurchaseOrderActivity
import cn.valririo.www.android_phone_pos.purchase_returns.CreatePurchaseReturnOrderActivity
import cn.valririo.www.android_phone_pos.sales_order.CreateSalesOrderActivity

/**
 * 工作台 - 仓库: the warehouse jobs with their waiting / done entries and the counts of orders
 * waiting to be claimed, over the date window kept in PurchaseDateSettings.
 */
class WorkTableFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set only in onCreateView; until then refreshEntryCounts returns early, and
     * onWarehouseJobEvent and onClick, which use it, depend on the view existing.
     */
    private lateinit var binding: FragmentWorkTableBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToParent false, because the fragment machinery adds the returned
        // root to the container itself.
        binding = FragmentWorkTableBinding.inflate(inflater, container, false)
        rootView = binding.root
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.run {
            // All these views share one listener, so onClick tells them apart by id alone; a view
            // left out of this list does nothing when tapped.
            listOf(
                funPickingLl, waitPickLl, donePickLl, waitAllocateLl,
                funOrderPackageLl, waitPackageLl, donePackageLl,
                funSowPickingLl, waitDivideLl, doneDivideLl, waitAllocateDivideLl, divideGoods,
                funPurchaseLl, waitFlowInLl, doneFlowInLl, purchaseNewAdd,
                funPurchaseReturnLl, doneFlowOutLl, purchaseReturnNewAdd,
                funReceiveMaterialLl, waitReceiveMaterialLl, doneReceiveMaterialLl, waitAllocateReceiveMaterialLl,
                funReturnsMaterialLl, waitReturnsMaterialLl, doneReturnsMaterialLl, waitAllocateReturnsMaterialLl,
                funSalesOrderLl, waitSalesLl, doneSalesLl, waitAllocateSalesLl, salesOrderNewAdd,
                funSalesReturnsLl, waitReturnsLl, doneReturnsLl, waitAllocateReturnsLl, waitReturnLl, doneReturnLl,
                funStoreSalesLl, storeWaitFlowOutLl, storeDoneSalesLl,
                funStoreReturnsLl, storeWaitFlowInLl, storeDoneReturnsLl,
                funUpdateProductLl, toUpdateProduct,
                nearlyThreeTv, nearlySevenTv, refreshTv
            ).forEach { it.setOnClickListener(this@WorkTableFragment) }
        }
        // Registered before the count requests go out, so the subscriber is in place when their
        // answers are posted.
        BusProvider.getInstance().register(this)
        refreshEntryCounts()
    }

    override fun onDestroyView() {
        // Pairs with the register in onViewCreated, so no later event writes into the labels of a
        // view that is gone.
        BusProvider.getInstance().unregister(this)
        super.onDestroyView()
    }

    /** Asks the server again for each count; the answers arrive in onWarehouseJobEvent. */
    fun refreshEntryCounts() {
        // refreshEntryCounts is public and may be called before the view exists; it then does
        // nothing instead of failing on the uninitialized binding.
        if (!::binding.isInitialized) return
        // Read on every call, so a window set by setWindow or elsewhere takes effect on the next
        // refresh.
        val start = PurchaseDateSettings.getPurchaseStartDate()
        val end = PurchaseDateSettings.getPurchaseEndDate()
        binding.selectDateTv.text = ListActivityLauncher.getDateRangeText()
        // Eight independent requests with no order among them; each answer comes back as a
        // WarehouseJobEvent, not as a return value.
        WarehouseJobRequests.loadUpdateAllocateCashierList(start, end)
        WarehouseJobRequests.loadCanReceiveGatherPickingOrders(start, end)
        // The same request twice with first argument 1 and then 2, like the two stock flow
        // requests below with different status arrays.
        WarehouseJobRequests.loadSplitRecords(1, start, end)
        WarehouseJobRequests.loadSplitRecords(2, start, end)
        WarehouseJobRequests.loadSplitList(arrayOf(0), 0, null, start, end)
        WarehouseJobRequests.loadReturnsList(arrayOf(0), 0, null, start, end)
        WarehouseJobRequests.loadStockFlowRequestList(arrayOf(1), null, arrayOf(0, 1), start, end, 0)
        WarehouseJobRequests.loadStockFlowRequestList(arrayOf(1), null, arrayOf(2), start, end, 0)
    }

    @Subscribe
    fun onWarehouseJobEvent(event: WarehouseJobEvent) {
        // Converted to text once, whichever label the type picks.
        val count = event.count.toString()
        // The bus hands every WarehouseJobEvent to this subscriber, so types not listed here are
        // dropped without touching the view.
        when (event.type) {
            -891 -> binding.allocateYetCountTv.text = count
            -903 -> binding.allocateDivideYetCountTv.text = count
            -921 -> binding.divideYetCountTv.text = count
            -922 -> binding.divideDoneCountTv.text = count
            -894 -> binding.allocateSalesYetCountTv.text = count
            -895 -> binding.allocateReturnsYetCountTv.text = count
            -905 -> binding.allocateReceiveMaterialYetCountTv.text = count
            -908 -> binding.allocateReturnsMaterialYetCountTv.text = count
        }
    }

    override fun onClick(v: View?) {
        // Start and end are read at click time, so each screen opens over the window currently
        // stored.
        val act = requireActivity()
        val start = PurchaseDateSettings.getPurchaseStartDate()
        val end = PurchaseDateSettings.getPurchaseEndDate()
        // Turns string resource ids into an ArrayList of their display texts, in the order given.
        // For example, the waiting-pick entry passes the texts of wait_pick and pick_ing.
        fun status(vararg names: Int) = ArrayList(names.map { getString(it) })
        // A null view matches no branch, so nothing opens.
        when (v?.id) {
            // Several ids share a branch: a job's header row opens the same list as its waiting
            // entry.
            R.id.fun_picking_ll, R.id.wait_pick_ll ->
                ListActivityLauncher.startPickingList(act, start, end, status(R.string.wait_pick, R.string.pick_ing))
            R.id.done_pick_ll -> ListActivityLauncher.startPickingList(act, start, end, status(R.string.done_pick))
            R.id.wait_allocate_ll -> ListActivityLauncher.startWaitAllocatePickingList(act, start, end)
            // Packaging lists take a number instead of status texts: 0 from the waiting entries, 1
            // from the done entry.
            R.id.fun_order_package_ll, R.id.wait_package_ll -> ListActivityLauncher.startPackagingList(act, start, end, 0)
            R.id.done_package_ll -> ListActivityLauncher.startPackagingList(act, start, end, 1)
            R.id.fun_sow_picking_ll -> ListActivityLauncher.startSowPickingList(act, start, end, status(R.string.wait_pick, R.string.pick_ing))
            // The divide list takes both a number and a label: 0 with wait_pick, or 1 with
            // done_pick.
            R.id.wait_divide_ll -> ListActivityLauncher.startDivideList(act, 0, getString(R.string.wait_pick), start, end)
            R.id.done_divide_ll -> ListActivityLauncher.startDivideList(act, 1, getString(R.string.done_pick), start, end)
            R.id.wait_allocate_divide_ll -> ListActivityLauncher.startWaitAllocateSowPickingList(act, start, end)
            R.id.divide_goods -> ListActivityLauncher.startDivideMode(act)
            R.id.fun_purchase_ll, R.id.wait_flow_in_ll ->
                ListActivityLauncher.startPurchaseList(act, start, end, status(R.string.wait_flow_in))
            R.id.done_flow_in_ll -> ListActivityLauncher.startPurchaseList(act, start, end, status(R.string.same_flow_in))
            R.id.purchase_new_add -> startActivity(ActivityNavigator.intentFor(act, CreatePurchaseOrderActivity::class.java))
            R.id.fun_purchase_return_ll ->
                ListActivityLauncher.startPurchaseReturnsList(act, start, end, status(R.string.wait_flow_out))
            R.id.done_flow_out_ll -> ListActivityLauncher.startPurchaseReturnsList(act, start, end, status(R.string.same_flow_out))
            R.id.purchase_return_new_add -> startActivity(ActivityNavigator.intentFor(act, CreatePurchaseReturnOrderActivity::class.java))
            R.id.fun_receive_material_ll, R.id.wait_receive_material_ll ->
                ListActivityLauncher.startReceiveMaterialList(act, start, end, status(R.string.wait_receipt))
            R.id.done_receive_material_ll -> ListActivityLauncher.startReceiveMaterialList(act, start, end, status(R.string.done))
            R.id.wait_allocate_receive_material_ll -> ListActivityLauncher.startReceiveMaterialUnclaimedList(act, start, end)
            R.id.fun_returns_material_ll, R.id.wait_returns_material_ll ->
                ListActivityLauncher.startReturnsMaterialList(act, start, end, status(R.string.wait_receipt))
            R.id.done_returns_material_ll -> ListActivityLauncher.startReturnsMaterialList(act, start, end, status(R.string.done))
            R.id.wait_allocate_returns_material_ll -> ListActivityLauncher.startReturnsMaterialUnclaimedList(act, start, end)
            R.id.fun_sales_order_ll, R.id.wait_sales_ll ->
                ListActivityLauncher.startSalesOrderList(act, start, end, status(R.string.wait_distribution, R.string.in_distribution))
            R.id.done_sales_ll -> ListActivityLauncher.startSalesOrderList(act, start, end, status(R.string.same_flow_out, R.string.done))
            R.id.wait_allocate_sales_ll -> ListActivityLauncher.startSalesOrderUnclaimedList(act, start, end)
            R.id.sales_order_new_add -> startActivity(ActivityNavigator.intentFor(act, CreateSalesOrderActivity::class.java))
            // Both waiting return ids and the header open one list; the done ids below share the
            // other.
            R.id.fun_sales_returns_ll, R.id.wait_returns_ll, R.id.wait_return_ll ->
                ListActivityLauncher.startReturnsList(act, start, end, status(R.string.wait_receipt, R.string.receipting))
            R.id.done_returns_ll, R.id.done_return_ll -> ListActivityLauncher.startReturnsList(act, start, end, status(R.string.done))
            R.id.wait_allocate_returns_ll -> ListActivityLauncher.startReturnsUnclaimedList(act, start, end)
            // All three store sales entries open the same list with no status, so waiting and done
            // show alike.
            R.id.fun_store_sales_ll, R.id.store_wait_flow_out_ll, R.id.store_done_sales_ll ->
                ListActivityLauncher.startStoreSalesList(act, start, end)
            R.id.fun_store_returns_ll, R.id.store_wait_flow_in_ll, R.id.store_done_returns_ll ->
                ListActivityLauncher.startStoreReturnsList(act, start, end)
            R.id.fun_update_product_ll, R.id.to_update_product -> startActivity(ActivityNavigator.intentFor(act, NewArrivalModeActivity::class.java))
            // 近三天 / 近七天: the window ends today.
            R.id.nearly_three_tv -> setWindow(-2)
            // Since getFetureDate(0) is today, -2 with 0 spans three days counting both ends, and
            // -6 spans seven.
            R.id.nearly_seven_tv -> setWindow(-6)
            R.id.refresh_tv -> refreshEntryCounts()
        }
    }

    /**
     * Stores both ends in PurchaseDateSettings, where onClick and refreshEntryCounts read them,
     * then redraws the date label and asks for the counts again.
     */
    private fun setWindow(startOffset: Int) {
        PurchaseDateSettings.setPurchaseStartDate(DateUtil2.getFetureDate(startOffset))
        PurchaseDateSettings.setPurchaseEndDate(DateUtil2.getFetureDate(0))
        refreshEntryCounts()
    }

    companion object {
        /**
         * Lets Java callers write WorkTableFragment.newInstance() without going through Companion;
         * each call returns a new fragment with no arguments.
         */
        @JvmStatic
        fun newInstance() = WorkTableFragment()

        /** The base time between the warehouse screens' refreshes (ms). */
        @JvmStatic
        fun getRefreshDelay(): Long = 18000L

        /** The time between refreshes in display mode 7 (ms). */
        @JvmStatic
        fun getAlternateRefreshDelay(): Long = 60000L
    }
}
