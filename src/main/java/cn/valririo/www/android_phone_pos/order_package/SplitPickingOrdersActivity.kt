/*
 * Shows one product request order, received as the "pickingOrder" intent extra, together with the
 * picking orders split from it. onCreate inflates the layout and reads the extra.
 * onFirstWindowFocus fills the header from that order, sets the status styling and whether the
 * scan button is enabled, then asks the server for the split picking orders, which showOrders puts
 * into the list. Tapping the scan area opens PackagingActivity with every loaded picking order
 * number. When that screen returns OK under request code 6663, this one returns OK and closes,
 * while bus events switch scanLocked on and off.
 */
package cn.valririo.www.android_phone_pos.order_package

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import callback.ApiCallback
import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivitySplitPickingListBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.ProductRequestOrder
import cn.valririo.www.mo.warehose.SplitPickOrder
import cn.valririo.www.otto.ActivityLifeEvent
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.WarehouseJobEvent
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.squareup.otto.Subscribe

class SplitPickingOrdersActivity : WarehouseBaseActivity(), View.OnClickListener {
    companion object {

    }

    private lateinit var binding: ActivitySplitPickingListBinding
    lateinit var adapter: CommonRecyclerViewAdapter<SplitPickOrder>

    /**
     * orders backs the adapter, and allOrders holds a second copy of the same response that
     * onClick reads to build the number list for PackagingActivity.
     */
    private var orders: ArrayList<SplitPickOrder> = ArrayList()
    private var allOrders: ArrayList<SplitPickOrder> = ArrayList()
    lateinit var pickingOrder: ProductRequestOrder

    /**
     * Sends the common parameters plus prOrderNumber and parses the result as an array of
     * SplitPickOrder. The loading indicator is shown after the request is queued and dismissed in
     * both callbacks, so it stays up until one of them runs.
     */
    private fun loadSplitPickingOrders(b: BaseActivity, prOrderNumber: String) {
        val url = ApiConfig.buildUrl(ApiConfig.host, "/pos/v1/ChainStoreSupplyWarehouse/GetStoreSplitPickingOrders")
        val params = HashMap(ApiConfig.commonParams).apply {
            put("prOrderNumber", prOrderNumber)
        }

        val apiRequest = ApiRequest<Any>(url, params, Array<SplitPickOrder>::class.java, "/pos/v1/ChainStoreSupplyWarehouse/GetStoreSplitPickingOrders", object : ApiCallback {
            override fun success(apiRespondData: ApiRespondData<*>?) {
                // A delivered response can still be marked unsuccessful; then its allErrorMessage
                // is toasted and the list is left as it was.
                if (apiRespondData!!.isSuccess) {
                    showOrders(apiRespondData.result as Array<SplitPickOrder>)
                } else {
                    ManagerApp.getInstance().showToast(apiRespondData.allErrorMessage)
                }
                b.dismissLoading()
            }

            override fun error(apiRespondData: ApiRespondData<*>?) {
                // An empty or null error message is replaced by the generic network warning string
                // before it is toasted.
                var message = apiRespondData!!.message
                if (TextUtils.isEmpty(message)) {
                    message = ManagerApp.getInstance().getString(R.string.net_error_warning)
                }

                ManagerApp.getInstance().showToast(message)

                b.dismissLoading()
            }
        })

        ManagerApp.getRequestQueue().add(apiRequest)
        addRequestTag("/pos/v1/ChainStoreSupplyWarehouse/GetStoreSplitPickingOrders")
        b.showLoading()
    }

    /**
     * Replaces the contents of both lists with the new array, then builds a new layout manager and
     * adapter on every call instead of notifying an existing adapter.
     */
    fun showOrders(datas: Array<SplitPickOrder>) {
        orders.clear()
        orders.addAll(datas)
        allOrders.clear()
        allOrders.addAll(orders)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = object : CommonRecyclerViewAdapter<SplitPickOrder>(activeActivity, orders, R.layout.adapter_split_picking_order) {
            override fun convert(holder: ViewHolder, pickingOrder: SplitPickOrder, position: Int) {
                holder.setText(R.id.order_number_tv, pickingOrder.pickingOrderNumber)
                holder.setText(R.id.status_name_tv, pickingOrder.pickingStatusName)
                // The status colour is chosen by comparing the display name with localized
                // strings: the in-progress text gives yellow, the done text gives green, and any
                // other name gives blue.
                if (pickingOrder.pickingStatusName.equals(getString(R.string.pick_ing))) {
                    holder.setTextColorRes(R.id.status_name_tv, R.color.yellow)
                    holder.setBackgroundRes(R.id.status_name_tv, R.color.yellow_alpha10)
                } else if (pickingOrder.pickingStatusName.equals(getString(R.string.done_pick))) {
                    holder.setTextColorRes(R.id.status_name_tv, R.color.green)
                    holder.setBackgroundRes(R.id.status_name_tv, R.color.green_alpha10)
                } else {
                    holder.setTextColorRes(R.id.status_name_tv, R.color.blue)
                    holder.setBackgroundRes(R.id.status_name_tv, R.color.blue_alpha10)
                }
                holder.setText(R.id.order_name_tv, pickingOrder.pickingAreaName)
                // TextUtils.isEmpty is true for null as well as "", so both show "--".
                holder.setText(R.id.remark_tv, if (TextUtils.isEmpty(pickingOrder.remark)) "--" else pickingOrder.remark)
                // The saved marker is hidden on every row.
                holder.setVisible(R.id.has_save_tv, View.GONE)
                holder.setOnClickListener(R.id.root_ll) {
                }
            }
        }
        binding.recyclerView.adapter = adapter

    }

    /**
     * Type 1 (entering) and type 2 (going to background) lock scanning, type 0 (leaving) unlocks
     * it, and any other type leaves scanLocked unchanged.
     */
    @Subscribe
    fun onActivityLifeEvent(event: ActivityLifeEvent) {
        /*
                    用于设置扫码枪的开启和关闭
                     */
        if (event.type == 1) // 界面进入要立刻将扫码关闭
            scanLocked = true
        else if (event.type ==0) // 界面退出要立刻将扫码开启
            scanLocked = false
        else if (event.type == 2) //界面切到后台需要保护
            scanLocked = true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplitPickingListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()

        // getSerializableExtra returns null when the extra is absent, and the cast runs only when
        // it is present.
        val pickingOrderItem: Any? = intent.getSerializableExtra("pickingOrder")
        if (pickingOrderItem != null) {
            pickingOrder = pickingOrderItem as ProductRequestOrder
        }

        binding.titleTv.text = getString(R.string.fun_order_package)

        registerBus()
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // Only type 0 is treated as scanner input, and scans arriving inside the throttle window
        // return before the data is touched.
        if (event.type == 0) {
            // 扫码
            if (isScanThrottled()) {
                return
            }

            event.data
        }
    }

    @Subscribe
    fun onWarehouseJobEvent(event: WarehouseJobEvent) {
        event.type
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 6663 is the request code used when PackagingActivity is started from the scan area, so
        // an OK result there is passed back to this screen's caller.
        if (requestCode == 6663 && resultCode == Activity.RESULT_OK) {    // 配货完成
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Runs when the window first gains focus. It wires the click listeners, fills the header from
     * pickingOrder and starts the list request, so pickingOrder must already be set by then.
     */
    override fun onFirstWindowFocus(): Boolean {
        binding.backIv.setOnClickListener(this)
        binding.arrowIv.setOnClickListener(this)
        binding.companyNameTv.setOnClickListener(this)
        binding.scanLl.setOnClickListener(this)
        binding.topLl.setOnClickListener(this)

        binding.companyNameTv.text = pickingOrder.requestOrganizationName
        binding.orderNumberTv.text = pickingOrder.productRequestOrderNumber
        binding.deliveryRouteTv.text = pickingOrder.deliveryRouteName
        binding.statusTv.text = pickingOrder.packageableStatus

        //按钮控制
        binding.scanLl.isEnabled = false
        // The scan button starts disabled and is enabled only when the status equals the
        // done_picking_can_package string. The status that waits for packaging gets yellow and its
        // own label, and any other status gets green and shows the raw status text on the button.
        if (pickingOrder.packageableStatus.equals(getString(R.string.done_picking_can_package))) { //可配置(待配货)
            binding.statusTv.setTextColor(resources.getColor(R.color.blue))
            binding.statusTv.setBackgroundResource(R.color.blue_alpha10)
            binding.scanTv.text = getString(R.string.package_divide)
            binding.scanLl.isEnabled = true
        } else if (pickingOrder.packageableStatus.equals(getString(R.string.picking_wait_package))) { //不可配置(已配齐待配货)
            binding.statusTv.setTextColor(resources.getColor(R.color.yellow))
            binding.statusTv.setBackgroundResource(R.color.yellow_alpha10)
            binding.scanTv.text = getString(R.string.picking_wait_package)
        } else { //已配货完成
            binding.statusTv.setTextColor(resources.getColor(R.color.green))
            binding.statusTv.setBackgroundResource(R.color.green_alpha10)
            binding.scanTv.text = pickingOrder.packageableStatus
        }
        //备注
        binding.remarkTv.text = if (TextUtils.isEmpty(pickingOrder.remark)) "--" else pickingOrder.remark

        // The request is keyed by the product request order number, not by a picking order number.
        loadSplitPickingOrders(this, pickingOrder.productRequestOrderNumber)

        return super.onFirstWindowFocus()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()

            // The detail panel and the status label are each flipped, so they keep whatever
            // relation they had before. The arrow rotation is set from the new state of the detail
            // panel: 180 degrees when it is expanded, 0 when it is collapsed.
            R.id.top_ll, R.id.arrow_iv, R.id.company_name_tv -> {
                //展开/收起
                binding.detailLl.visibility = if (binding.detailLl.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                binding.statusTv.visibility = if (binding.statusTv.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                binding.arrowIv.rotation = if (binding.detailLl.visibility == View.VISIBLE) 180F else 0f
            }

            R.id.scan_ll -> {
                // Numbers are collected from allOrders in response order. The list is empty if the
                // load has not finished or returned no orders.
                val orderList = ArrayList<String>()
                for (order in allOrders) {
                    orderList.add(order.pickingOrderNumber)
                }
                startActivityForResult(Intent(activeActivity, PackagingActivity::class.java).putExtra("pickingOrder", pickingOrder).putExtra("orderList", orderList), 6663)
            }

        }
    }

}
