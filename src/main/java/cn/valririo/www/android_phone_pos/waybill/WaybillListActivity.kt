/*
 * Lists waybills by status within a date range. The status and both dates come from the intent; if
 * an extra is missing, the status falls back to the field's value and each date to
 * getFetureDate(0). Each row shows the dispatch and business numbers. A tap opens PopWaybillDone
 * only for claimed lists with status 40, and confirming there marks the result OK and loads the
 * list again. Subclasses set status and claimed before super.onCreate, and the intent extra can
 * still override the status.
 */
package cn.valririo.www.android_phone_pos.waybill

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiConfig
import app.config.UserSession
import cn.valririo.www.android_phone_pos.WarehouseRequestActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityWaitAllocateSowPickingListBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.TransportItemDetail
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

/**
 * The cashier's waybills of the date window in the status "select_status" (the waybill page's
 * entries: 30 to take, 40 in delivery, 50 delivered). A waybill in delivery opens its dispatch done
 * pop-up (PopWaybillDone); once dispatched the list is fetched again. With "claimed" false (the
 * unclaimed list) the waybills are nobody's and no driver is sent.
 */
open class WaybillListActivity : WarehouseRequestActivity() {
    private lateinit var binding: ActivityWaitAllocateSowPickingListBinding
    private val waybills = ArrayList<TransportItemDetail>()
    /**
     * Used only when the intent has no select_status.
     */
    protected var status = 30
    protected var claimed = true
    private lateinit var startDate: String
    private lateinit var endDate: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWaitAllocateSowPickingListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        status = intent.getIntExtra("select_status", status)
        startDate = intent.getStringExtra("start_date") ?: DateUtil2.getFetureDate(0)
        endDate = intent.getStringExtra("end_date") ?: DateUtil2.getFetureDate(0)
        binding.makeDateTv.text = getString(R.string.make_date, startDate, endDate)
        binding.orderRv.layoutManager = LinearLayoutManager(this)
        // The same waybills list is passed here and to loadList.
        binding.orderRv.adapter = object : CommonRecyclerViewAdapter<TransportItemDetail>(this, waybills, R.layout.adapter_waybill_list_order) {
            override fun convert(holder: ViewHolder, waybill: TransportItemDetail, position: Int) {
                holder.setText(R.id.order_number_tv, waybill.dispatchOrderNO)
                holder.setText(R.id.pick_order_number_tv, waybill.businessNO)
                // The status and claimed values are read when the tap happens, not when the row is
                // bound.
                holder.setOnClickListener(R.id.root_ll) { if (claimed && status == 40) showDispatchDone(waybill) }
            }
        }
        load()
    }

    private fun showDispatchDone(waybill: TransportItemDetail) {
        val pop = PopWaybillDone()
        pop.setTransportItem(waybill)
        pop.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm() {
                // Marks the result OK so the screen that opened this list can tell a waybill was
                // completed.
                setResult(RESULT_OK)
                load()
            }
        })
        pop.show(this)
    }

    private fun load() {
        val path = "pos/v1/CSSTransport/LoadList"
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["status"] = status
        // Covers each day completely: the same start and end date span that day from its first
        // second to its last.
        params["beginTime"] = "$startDate 00:00:00"
        params["endTime"] = "$endDate 23:59:59"
        params["pageIndex"] = 1
        // A single page of up to 3000 entries fetches the whole window in one request.
        params["pageSize"] = 3000
        // Only claimed lists filter by the signed-in cashier; unclaimed lists send no driverUid.
        if (claimed) params["driverUid"] = UserSession.getCashierUid()
        loadList(path, params, Array<TransportItemDetail>::class.java, waybills, binding.recordCountTv, binding.orderRv)
    }
}
