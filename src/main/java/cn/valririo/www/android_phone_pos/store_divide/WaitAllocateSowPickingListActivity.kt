package cn.valririo.www.android_phone_pos.store_divide

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiConfig
import cn.valririo.www.android_phone_pos.WarehouseRequestActivity
import cn.valririo.www.android_phone_pos.picking.WaitAllocatePickingListActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityWaitAllocateSowPickingListBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.PickingOrder
import cn.valririo.www.util.DateUtil2

/**
 * The gather (sow) picking orders of the date window a cashier can take (waiting, picking or
 * picked; the work table's "waiting allocation" of sowing and the sow picking list's right label).
 * A row opens its sow picking under request 6663; the list is fetched again when that answers.
 */
class WaitAllocateSowPickingListActivity : WarehouseRequestActivity() {
    private lateinit var binding: ActivityWaitAllocateSowPickingListBinding
    private val orders = ArrayList<PickingOrder>()
    private lateinit var startDate: String
    private lateinit var endDate: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWaitAllocateSowPickingListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        startDate = intent.getStringExtra("start_date") ?: DateUtil2.getFetureDate(0)
        endDate = intent.getStringExtra("end_date") ?: DateUtil2.getFetureDate(0)
        binding.makeDateTv.text = getString(R.string.make_date, startDate, endDate)
        binding.orderRv.layoutManager = LinearLayoutManager(this)
        binding.orderRv.adapter = WaitAllocatePickingListActivity.waitingOrdersAdapter(this, orders, SowPickingActivity::class.java)
        load()
    }

    private fun load() {
        val path = "pos/v1/ChainStoreSupplyWarehouse/GetCanReceiveGatherPickingOrderWorkList"
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["allocateStatusList"] = arrayOf(0, 1, 2)
        params["beginTime"] = "$startDate 00:00:00"
        params["endTime"] = "$endDate 23:59:59"
        params["pageIndex"] = 1
        params["pageSize"] = 1000
        loadList(path, params, Array<PickingOrder>::class.java, orders, binding.recordCountTv, binding.orderRv)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 6663 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            load()
        }
    }

}
