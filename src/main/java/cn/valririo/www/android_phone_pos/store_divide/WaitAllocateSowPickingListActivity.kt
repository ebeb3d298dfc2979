package cn.valririo.www.android_phone_pos.store_divide

import android.os.Bundle
import api.ApiConfig
import cn.valririo.www.android_phone_pos.WarehouseListActivity
import cn.valririo.www.android_phone_pos.picking.WaitAllocatePickingListActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityWaitAllocateSowPickingListBinding
import cn.valririo.www.mo.warehose.PickingOrder

/**
 * The gather (sow) picking orders of the date window a cashier can take (waiting, picking or
 * picked; the work table's "waiting allocation" of sowing and the sow picking list's right label).
 * A row opens its sow picking under request 6663; the list is fetched again when that answers.
 */
class WaitAllocateSowPickingListActivity : WarehouseListActivity() {
    private lateinit var binding: ActivityWaitAllocateSowPickingListBinding
    private val orders = ArrayList<PickingOrder>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWaitAllocateSowPickingListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpList(binding.makeDateTv, binding.orderRv,
            WaitAllocatePickingListActivity.waitingOrdersAdapter(this, orders, SowPickingActivity::class.java))
    }

    override fun load() {
        val path = "pos/v1/ChainStoreSupplyWarehouse/GetCanReceiveGatherPickingOrderWorkList"
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["allocateStatusList"] = arrayOf(0, 1, 2)
        params["beginTime"] = "$startDate 00:00:00"
        params["endTime"] = "$endDate 23:59:59"
        params["pageIndex"] = 1
        params["pageSize"] = 1000
        loadList(path, params, Array<PickingOrder>::class.java, orders, binding.recordCountTv, binding.orderRv)
    }
}
