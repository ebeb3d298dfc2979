/*
 * Builds a list screen on the shared list base. onCreate inflates the layout, wires the back arrow
 * and hands the date label, recycler view and a row adapter to setUpList. load asks for the orders
 * between the start of startDate and the end of endDate and passes the answer to loadList along
 * with the same orders list the adapter reads. The companion's adapter factory is shared with
 * other screens, so a change to its row binding or to request code 6663 reaches each screen that
 * uses it.
 */
package cn.valririo.www.android_phone_pos.picking

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import api.ApiConfig
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.WarehouseListActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityPickingListBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.PickingOrder
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

/**
 * The picking orders of the date window given to no cashier yet (the work table's "waiting
 * allocation", and the right label of the picking, divide and packaging lists). A row opens its
 * picking under request 6663; the list is fetched again when the picking answers.
 */
class WaitAllocatePickingListActivity : WarehouseListActivity(), View.OnClickListener {
    private lateinit var binding: ActivityPickingListBinding
    private val orders = ArrayList<PickingOrder>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPickingListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleTv.text = getString(R.string.wait_allocate_picking)
        // No right-side action is offered on this list.
        binding.rightTv.visibility = View.GONE
        binding.backIv.setOnClickListener(this)
        // The adapter is built over the same orders instance that load passes to loadList, so the
        // rows show whatever loadList puts into it.
        setUpList(binding.makeDateTv, binding.orderRv, waitingOrdersAdapter(this, orders, PickingActivity::class.java))
    }

    override fun load() {
        val path = "pos/v1/ChainStoreSupplyWarehouse/GetUpdateAllocateCashierList"
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        // A date D becomes "D 00:00:00" to "D 23:59:59", so both end days are included whole.
        params["beginDateTime"] = "$startDate 00:00:00"
        params["endDateTime"] = "$endDate 23:59:59"
        // Only the first page of up to 1000 orders is asked for; any orders beyond 1000 in the
        // window are not fetched.
        params["pageIndex"] = 1
        params["pageSize"] = 1000
        loadList(path, params, Array<PickingOrder>::class.java, orders, binding.recordCountTv, binding.orderRv)
    }

    override fun onClick(v: View?) {
        // The safe call means a null view matches no id and does nothing.
        if (v?.id == R.id.back_iv) finish()
    }

    companion object {
        /**
         * The waiting orders' rows (adapter_picking_order), here and on the sow picking's waiting list: a row
         * opens screen with its order, under request 6663.
         */
        fun waitingOrdersAdapter(activity: WarehouseBaseActivity, orders: ArrayList<PickingOrder>, screen: Class<*>) =
            object : CommonRecyclerViewAdapter<PickingOrder>(activity, orders, R.layout.adapter_picking_order) {
                override fun convert(holder: ViewHolder, order: PickingOrder, position: Int) {
                    holder.setText(R.id.order_number_tv, order.getProductRequestOrderNumber())
                    holder.setText(R.id.status_name_tv, order.getAllocationPlanStatusName())
                    holder.setText(R.id.store_name_tv, order.getAreaName())
                    holder.setText(R.id.pick_order_number_tv, order.getAllocatePlanOrderNo())
                    holder.setText(R.id.order_name_tv, order.getCompanyName())
                    holder.setText(R.id.make_order_time_tv, order.getCreateDatetime())
                    holder.setText(R.id.delivery_route_name_tv, order.getDeliveryRouteName())
                    // TextUtils.isEmpty is true for null as well as "", so both show "--".
                    holder.setText(R.id.remark_tv, if (TextUtils.isEmpty(order.getRemarks())) "--" else order.getRemarks())
                    // The shared row layout also carries saved, detail and review controls; they
                    // are hidden here, leaving only go_picking and the row itself to act.
                    holder.setVisible(R.id.has_save_tv, View.GONE)
                    holder.setVisible(R.id.go_detail, View.GONE)
                    holder.setVisible(R.id.go_review, View.GONE)
                    val open = View.OnClickListener {
                        // The order rides under "pickingOrder", and the result is delivered to the
                        // activity passed in, not to this adapter, under request code 6663.
                        activity.startActivityForResult(ActivityNavigator.intentFor(activity, screen).putExtra("pickingOrder", order), 6663)
                    }
                    // One listener serves both the button and the whole row, so either tap opens
                    // the same screen.
                    holder.setOnClickListener(R.id.go_picking, open)
                    holder.setOnClickListener(R.id.root_ll, open)
                }
            }
    }
}
