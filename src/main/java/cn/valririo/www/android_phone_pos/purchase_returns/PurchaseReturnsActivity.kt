/*
 * Builds the list on the shared list base, but load does not call the server directly: it asks
 * WarehouseJobRequests.Api, and the rows arrive later as a WarehouseJobEvent on the bus.
 * onWarehouseJobEvent takes only events of type -919 and gives their purchase returns to showRows,
 * along with the status filter read from the intent in onCreate. Both screens opened from here use
 * request code 6665, the same value as listRequestCode.
 */
package cn.valririo.www.android_phone_pos.purchase_returns

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.navigation.WarehouseJobRequests
import cn.valririo.www.android_phone_pos.WarehouseListActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityPurchaseReturnsBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.PurchaseReturnOrder
import cn.valririo.www.otto.WarehouseJobEvent
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.squareup.otto.Subscribe

/**
 * The cashier's purchase returns of the date window whose status is one of "select_status" (the
 * work table's waiting / done flow-out entries). A row opens its flow-out (PurchaseFlowOutActivity,
 * read-only once flowed out); the create button opens a new purchase return. The list is fetched
 * again when a screen opened from here answers.
 */
class PurchaseReturnsActivity : WarehouseListActivity(), View.OnClickListener {
    private lateinit var binding: ActivityPurchaseReturnsBinding
    private val orders = ArrayList<PurchaseReturnOrder>()
    /**
     * An empty list means no status filter; the header then shows the all-status label.
     */
    private var selectedStatuses = ArrayList<String>()
    /**
     * Matches the 6665 passed by both startActivityForResult calls below.
     */
    override val listRequestCode = 6665

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPurchaseReturnsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        @Suppress("UNCHECKED_CAST")
        selectedStatuses = (intent.getSerializableExtra("select_status") ?: selectedStatuses) as ArrayList<String>
        // For example, ["A", "B"] shows "A/B".
        binding.flowInStatusTv.text = if (selectedStatuses.isEmpty()) getString(R.string.all_status) else selectedStatuses.joinToString("/")
        binding.createLl.setOnClickListener(this)
        setUpList(binding.makeDateTv, binding.orderRv, object : CommonRecyclerViewAdapter<PurchaseReturnOrder>(this, orders, R.layout.adapter_purchase_order) {
            override fun convert(holder: ViewHolder, o: PurchaseReturnOrder, position: Int) {
                // Whether a row counts as waiting is decided by comparing its displayed status
                // name with the wait_return_out string. This chooses between the flow-out and
                // detail buttons and sets the status label's activated state.
                val waiting = o.statusName == getString(R.string.wait_return_out)
                holder.setText(R.id.order_number_tv, o.purchaseOrderNumber)
                holder.setText(R.id.status_name_tv, o.statusName)
                holder.setActivated(R.id.status_name_tv, !waiting)
                holder.setText(R.id.supplier_name_tv, o.supplierName)
                holder.setText(R.id.remark_tv, if (!TextUtils.isEmpty(o.remarks)) o.remarks else "--")
                holder.setVisible(R.id.has_save_tv, View.GONE)
                holder.setVisible(R.id.go_flow_in, if (waiting) View.VISIBLE else View.GONE)
                holder.setVisible(R.id.go_detail, if (waiting) View.GONE else View.VISIBLE)
                val open = View.OnClickListener {
                    startActivityForResult(Intent(activeActivity, PurchaseFlowOutActivity::class.java).putExtra("purchaseOrder", o), 6665)
                }
                holder.setOnClickListener(R.id.go_flow_in, open)
                holder.setOnClickListener(R.id.go_detail, open)
                holder.setOnClickListener(R.id.root_ll, open)
            }
        })
    }

    override fun load() = WarehouseJobRequests.Api.loadStockFlowList(startDate, endDate)

    @Subscribe
    fun onWarehouseJobEvent(event: WarehouseJobEvent) {
        // Other event types on the bus are ignored.
        if (event.type != -919) return
        // showRows receives the status filter and reads each order's statusName to match against
        // it.
        showRows(orders, event.purchaseReturnOrders, binding.recordCountTv, binding.orderRv, selectedStatuses) { it.statusName }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.create_ll) {
            startActivityForResult(Intent(activeActivity, CreatePurchaseReturnOrderActivity::class.java), 6665)
        }
    }
}
