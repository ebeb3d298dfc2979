package cn.valririo.www.android_phone_pos.receive_material

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.navigation.WarehouseJobRequests
import cn.valririo.www.android_phone_pos.WarehouseListActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityReceiveMaterialListBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.ReceiveMaterial
import cn.valririo.www.otto.WarehouseJobEvent
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.squareup.otto.Subscribe

/**
 * The receive-material requests of the date window still waiting for receipt that no cashier has
 * taken (opened by the claimed list's right label and the work table). A row opens the receiving,
 * whose commit makes the request the cashier's; the list is fetched again when it answers. The
 * return-material list (ReturnsMaterialUnclaimedListActivity) is this list with its own screen,
 * statuses and event.
 */
open class ReceiveMaterialUnclaimedListActivity : WarehouseListActivity(), View.OnClickListener {
    /** The screen a row opens, the request statuses listed and the type of the event bringing them. */
    protected open val detailActivity: Class<*> = ReceiveMaterialActivity::class.java
    protected open val statuses = arrayOf(0, 1)
    protected open val eventType = -905
    private lateinit var binding: ActivityReceiveMaterialListBinding
    private val materials = ArrayList<ReceiveMaterial>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReceiveMaterialListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleText.text = getString(R.string.wait_allocate_picking)
        binding.rightText.visibility = View.GONE
        binding.backIcon.setOnClickListener(this)
        setUpList(binding.makeDateText, binding.orderList, object : CommonRecyclerViewAdapter<ReceiveMaterial>(
            this, materials, R.layout.adapter_receive_material_list_order
        ) {
            override fun convert(holder: ViewHolder, material: ReceiveMaterial, position: Int) {
                holder.setText(R.id.order_number_tv, material.orderNumber)
                holder.setText(R.id.status_name_tv, material.statusName)
                holder.setText(R.id.big_customers_name_tv, material.inUserName)
                holder.setText(R.id.warehouse_date_tv, material.specifiedArriveTime)
                holder.setText(R.id.create_order_date_date_tv, material.createdDatetime)
                holder.setText(R.id.remarks_tv, material.remarks?.takeIf { it.isNotEmpty() }?.toString() ?: "--")
                holder.setVisible(R.id.has_save_tv, View.GONE)
                holder.setVisible(R.id.go_detail, View.GONE)
                holder.setText(R.id.to_receipt_tv, getString(R.string.to_receive))
                val open = View.OnClickListener {
                    startActivityForResult(
                        Intent(activeActivity, detailActivity).putExtra("pickingOrder", material), 6663
                    )
                }
                holder.setOnClickListener(R.id.to_receipt_tv, open)
                holder.setOnClickListener(R.id.root_ll, open)
            }
        })
    }

    override fun load() {
        WarehouseJobRequests.Api.loadStockFlowRequestList(arrayOf(1), null, statuses, startDate, endDate, 0)
    }

    @Subscribe
    open fun onWarehouseJobEvent(event: WarehouseJobEvent) {
        if (event.type != eventType) return
        showRows(materials, event.receiveMaterials, binding.recordCountText, binding.orderList)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.back_iv) finish()
    }
}
