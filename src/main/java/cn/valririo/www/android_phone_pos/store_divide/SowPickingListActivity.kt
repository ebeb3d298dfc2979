/*
 * Loads the cashier's picking orders for a date range from the server and shows them in a list.
 * The user can narrow the list by keyword, scanned code, status, customer, area and delivery
 * route, and open any order in SowPickingActivity. loadPickingOrders fetches the orders and gives
 * each one a derived allocationPlanId. showOrders then builds the adapter over pickingOrders,
 * applyFilter refills that list from allOrders, and markTempSavedOrders flags orders that have
 * locally held quantities. Selection screens and the date picker report back through
 * onActivityResult, which either updates the filter state or reloads. onCreate sets the dates, and
 * onFirstWindowFocus then wires the listeners and starts the first load.
 */
package cn.valririo.www.android_phone_pos.store_divide

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityPickingListBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.PickingOrder
import cn.valririo.www.mo.warehose.PurchaseOrderItemHold
import cn.valririo.www.otto.ActivityLifeEvent
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.WarehouseJobEvent
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

import app.navigation.WarehouseJobRequests
import app.navigation.ListActivityLauncher

import app.config.UserSession

import app.repo.PurchaseOrderItemHoldDao

import app.ui.ScanLauncher
import app.ui.ActivityNavigator

import api.ApiConfig
import api.ApiRequest
import callback.ApiCallback

import com.squareup.otto.Subscribe

import java.math.BigDecimal

/**
 * Handles its own view clicks in onClick and receives scan input, lifecycle signals and counts
 * through bus subscriber methods.
 */
class SowPickingListActivity : WarehouseBaseActivity(), View.OnClickListener {

    /**
     * Inflated in onCreate; every method here that touches a view relies on onCreate having run
     * first.
     */
    private lateinit var binding: ActivityPickingListBinding

    /**
     * 订单数据列表的适配器
     */
    lateinit var adapter: CommonRecyclerViewAdapter<PickingOrder>

    /**
     * 制单开始时间
     */
    lateinit var startDate: String

    /**
     * 制单结束时间
     */
    lateinit var endDate: String

    /**
     * 当前显示的拣货单列表
     */
    private var pickingOrders = ArrayList<PickingOrder>()

    /**
     * 全部拣货单列表
     */
    private var allOrders = ArrayList<PickingOrder>()

    /**
     * 输入的关键词
     */
    var keyword = ""

    /**
     * 已选择的所属区域
     */
    private var selectedAreas = ArrayList<String>()

    /**
     * 已选择的配送线路
     */
    private var selectedRoutes = ArrayList<String>()

    /**
     * 已选择的客户
     */
    private var selectedCompanies = ArrayList<String>()

    /**
     * 已选择的单据状态
     */
    private var selectedStatuses = ArrayList<String>()

    /**
     * 暂存的商品记录
     */
    private var tempSaveItems = ArrayList<PurchaseOrderItemHold>()

    /**
     * Sends one request for page 1 with up to 2000 orders in the given allocate statuses. Loading
     * is shown on baseActivity and dismissed in both callbacks. Every caller in this class passes
     * statuses 0 to 3.
     */
    private fun loadPickingOrders(baseActivity: BaseActivity, allocateStatusList: Array<Int>) {
        val url = ApiConfig.buildUrl(
            ApiConfig.host,
            "pos/v1/ChainStoreSupplyWarehouse/GetGatherPickingOrderWorkList"
        )

        // Copies the common parameters into a new map, so the extra keys added below do not change
        // ApiConfig.commonParams.
        val hashMap = HashMap<String, Any?>(ApiConfig.commonParams)
        hashMap["allocationPlanCashierUid"] = UserSession.getCashierUid()
        hashMap["allocateStatusList"] = allocateStatusList
        // startDate and endDate hold only the date, so these time suffixes stretch the query from
        // the first moment of the start day to the last second of the end day.
        hashMap["beginTime"] = "$startDate 00:00:00"
        hashMap["endTime"] = "$endDate 23:59:59"
        hashMap["pageIndex"] = 1
        hashMap["pageSize"] = 2000

        val request = ApiRequest<Any>(
            url,
            hashMap,
            Array<PickingOrder>::class.java,
            "pos/v1/ChainStoreSupplyWarehouse/GetGatherPickingOrderWorkList",
            object : ApiCallback {
                override fun error(apiRespondData: ApiRespondData<*>?) {
                    // A null or empty server message is replaced by the generic network warning
                    // before the toast is shown.
                    var errorMessage = apiRespondData!!.message
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = ManagerApp.getInstance().getString(R.string.net_error_warning)
                    }
                    ManagerApp.getInstance().showToast(errorMessage)
                    baseActivity.dismissLoading()
                }

                override fun success(apiRespondData: ApiRespondData<*>?) {
                    if (apiRespondData!!.isSuccess) {
                        // The cast matches the Array<PickingOrder> class passed to the request
                        // above.
                        val orders = apiRespondData.result as Array<PickingOrder>
                        for (pickingOrder in orders) {
                            var longValue = 0L
                            try {
                                // A plan number such as "A-12-34" splits into 3 parts, giving pick
                                // = 12 + 34 = 46, and the value from
                                // DateUtil2.parseDateTime(createDatetime) is added to that. Any
                                // other part count leaves 0, and a non-numeric part throws and
                                // also ends at 0.
                                val splits = pickingOrder.allocatePlanOrderNo.split("-")
                                if (splits.size == 3) {
                                    val pick = splits[1].toLong() + splits[2].toLong()
                                    val l = DateUtil2.parseDateTime(pickingOrder.createDatetime)
                                    longValue = pick + l
                                }
                            } catch (e: Exception) {
                                // 单号不是预设格式时不再计算
                                longValue = 0L
                            }
                            // Written onto each order in place, before showOrders copies the
                            // array. markTempSavedOrders later compares this value with the held
                            // items' purchaseOrderId.
                            pickingOrder.allocationPlanId = longValue
                        }


                        // The order matters. showOrders creates the adapter, applyFilter needs it,
                        // and the temp-save flags are applied to all loaded orders.
                        showOrders(orders)
                        applyFilter()
                        markTempSavedOrders()
                    } else {
                        // A response that is not a success only shows the combined error text and
                        // leaves the current list untouched.
                        ManagerApp.getInstance().showToast(apiRespondData.allErrorMessage)
                    }
                    baseActivity.dismissLoading()
                }
            }
        )

        // The request is tagged with its path through addRequestTag, and the loading indicator is
        // shown after the request is queued.
        ManagerApp.getRequestQueue().add(request)
        addRequestTag("pos/v1/ChainStoreSupplyWarehouse/GetGatherPickingOrderWorkList")
        baseActivity.showLoading()
    }

    /**
     * 标记暂存的订单
     */
    private fun markTempSavedOrders() {
        // Held items are reread from the DAO on every call and replace tempSaveItems.
        tempSaveItems = PurchaseOrderItemHoldDao.instance.queryHolds(null, null)
        // This runs over all loaded orders, so hidden orders are flagged too. Flags are
        // only ever set here, never cleared.
        allOrders.forEach { order ->
            tempSaveItems.forEach { item ->
                if (item.purchaseOrderId == order.allocationPlanId && item.quantity.compareTo(BigDecimal.ZERO) != 0) {
                    order.isTempSave = true
                    return@forEach
                }
            }
        }
        // Reached from onActivityResult as well, possibly before any load has created the adapter,
        // so the refresh is skipped then.
        if (!this::adapter.isInitialized) {
            return
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * 筛选
     */
    fun applyFilter() {
        // Before the first successful load there is no adapter, so keyword edits do nothing; the
        // load runs this method again once the adapter exists.
        if (!this::adapter.isInitialized) {
            return
        }
        // pickingOrders is the same list object the adapter shows, so it is cleared and refilled
        // in place; assigning a new list would leave the adapter showing the old one.
        pickingOrders.clear()
        val readyPickingOrders = ArrayList<PickingOrder>()
        // An empty keyword keeps every loaded order and hides the clear icon.
        if (TextUtils.isEmpty(keyword)) {
            readyPickingOrders.addAll(allOrders)
            binding.clearIv.visibility = View.INVISIBLE
        } else {
            binding.clearIv.visibility = View.VISIBLE
            allOrders.forEach {
                // The keyword is matched as a case-insensitive substring against the request order
                // number, then the plan number, then the remarks. Because these are else-if
                // branches, an order matching several fields is added only once.
                if (it.productRequestOrderNumber?.toLowerCase()
                        ?.contains(keyword.toLowerCase()) == true
                ) {
                    readyPickingOrders.add(it)
                } else if (it.allocatePlanOrderNo?.toLowerCase()
                        ?.contains(keyword.toLowerCase()) == true
                ) {
                    readyPickingOrders.add(it)
                } else if (it.remarks?.contains(keyword, true) == true) {
                    readyPickingOrders.add(it)
                }
            }
        }
        // The labels are reset on each pass and are only rewritten when the keyword leaves at
        // least one order. When nothing matches, the default texts show even if selections exist.
        binding.filterTv.text = getString(R.string.takeout_order_selector_text)
        binding.filterStatusTv.text = getString(R.string.all_pick_status)
        if (ListUtil.isNotEmpty(readyPickingOrders)) {
            // Example: 2 customers, 1 area and 0 routes selected give filter_count with 3.
            if (selectedCompanies.size + selectedAreas.size + selectedRoutes.size == 0) {
                binding.filterTv.text = getString(R.string.filter)
            } else {
                binding.filterTv.text =
                    getString(R.string.filter_count, (selectedCompanies.size + selectedAreas.size + selectedRoutes.size))
            }
            // Each non-empty selection keeps only the orders whose field is in it, and the
            // selections are applied one after another. An order must therefore match a selected
            // customer and a selected area and so on, while an empty selection changes nothing.
            if (ListUtil.isNotEmpty(selectedCompanies)) {
                val pickingOrders = ArrayList<PickingOrder>()
                readyPickingOrders.forEach {
                    if (selectedCompanies.contains(it.companyName)) {
                        pickingOrders.add(it)
                    }
                }
                readyPickingOrders.clear()
                readyPickingOrders.addAll(pickingOrders)
            }
            if (ListUtil.isNotEmpty(selectedAreas)) {
                val pickingOrders = ArrayList<PickingOrder>()
                readyPickingOrders.forEach {
                    if (selectedAreas.contains(it.areaName)) {
                        pickingOrders.add(it)
                    }
                }
                readyPickingOrders.clear()
                readyPickingOrders.addAll(pickingOrders)
            }
            if (ListUtil.isNotEmpty(selectedRoutes)) {
                val pickingOrders = ArrayList<PickingOrder>()
                readyPickingOrders.forEach {
                    if (selectedRoutes.contains(it.deliveryRouteName)) {
                        pickingOrders.add(it)
                    }
                }
                readyPickingOrders.clear()
                readyPickingOrders.addAll(pickingOrders)
            }

            if (ListUtil.isNotEmpty(selectedStatuses)) {
                var selectText = ""
                selectedStatuses.forEach {
                    selectText += "$it/"
                }
                // The list is non-empty here, so there is always a trailing slash to drop. For
                // example, ["A", "B"] builds "A/B/" and ends as "A/B".
                selectText = selectText.substring(0, selectText.length - 1)
                binding.filterStatusTv.text = selectText
                val pickingOrders = ArrayList<PickingOrder>()
                readyPickingOrders.forEach {
                    if (selectedStatuses.contains(it.allocationPlanStatusName)) {
                        pickingOrders.add(it)
                    }
                }
                readyPickingOrders.clear()
                readyPickingOrders.addAll(pickingOrders)
            }
        }
        pickingOrders.addAll(readyPickingOrders)
        // The record count shows the filtered size, while showOrders shows the full size.
        binding.recordCountTv.text = getString(R.string.record_count, pickingOrders.size)
        adapter.notifyDataSetChanged()
    }

    /**
     * Replaces both lists with the new data and installs a new adapter on every load. The filter
     * selections are kept, which is why the caller runs applyFilter next.
     */
    fun showOrders(datas: Array<PickingOrder>) {
        pickingOrders.clear()
        pickingOrders.addAll(datas)
        allOrders.clear()
        allOrders.addAll(pickingOrders)
        binding.recordCountTv.text = getString(R.string.record_count, pickingOrders.size)
        binding.orderRv.layoutManager = LinearLayoutManager(this)
        adapter = object :
            CommonRecyclerViewAdapter<PickingOrder>(activeActivity, pickingOrders, R.layout.adapter_picking_order) {
            override fun convert(holder: ViewHolder, data: PickingOrder, position: Int) {
                // The category row is hidden when the order has no rootCategoryName.
                holder.setVisible(R.id.category_name_ll, if (TextUtils.isEmpty(data.rootCategoryName)) View.GONE else View.VISIBLE)
                holder.setText(R.id.category_name_tv, data.rootCategoryName)

                holder.setVisible(R.id.order_number_lt, View.GONE)
                holder.setVisible(R.id.store_name_ll, View.GONE)
                holder.setVisible(R.id.order_name_ll, View.GONE)
                holder.setVisible(R.id.order_number_tv, View.GONE)
                holder.setText(R.id.order_number_tv, data.productRequestOrderNumber)
                holder.setText(R.id.status_name_tv, data.allocationPlanStatusName)
                // Statuses are compared with localized string resources, so the check depends on
                // the server's display names. Every status other than wait_pick renders as
                // activated.
                holder.setActivated(
                    R.id.status_name_tv,
                    !data.allocationPlanStatusName.equals(getString(R.string.wait_pick))
                )

                holder.setText(R.id.store_name_tv, data.areaName)
                holder.setText(R.id.pick_order_number_tv, data.allocatePlanOrderNo)
                holder.setText(R.id.order_name_tv, data.companyName)
                holder.setText(R.id.make_order_time_tv, data.createDatetime)
                holder.setText(R.id.delivery_route_name_tv, data.deliveryRouteName)
                holder.setText(R.id.remark_tv, if (TextUtils.isEmpty(data.remarks)) "--" else data.remarks)

                // Orders in the done_pick or flow_out_done status cannot be operated on. They show
                // go_detail instead of go_picking, and their held marker stays hidden even if
                // isTempSave is set.
                val canOperation = !(data.allocationPlanStatusName.equals(getString(R.string.done_pick))
                        || data.allocationPlanStatusName.equals(getString(R.string.flow_out_done)))
                holder.setVisible(R.id.has_save_tv, if (data.isTempSave && canOperation) View.VISIBLE else View.GONE)
                holder.setVisible(R.id.go_picking, if (canOperation) View.VISIBLE else View.GONE)
                holder.setVisible(R.id.go_detail, if (canOperation) View.GONE else View.VISIBLE)
                // All three click targets open SowPickingActivity with this order under
                // "pickingOrder", using request code 6663, which onActivityResult handles.
                val listener = View.OnClickListener {
                    startActivityForResult(
                        ActivityNavigator.intentFor(activeActivity, SowPickingActivity::class.java)
                            .putExtra("pickingOrder", data), 6663
                    )
                }
                holder.setOnClickListener(R.id.go_picking, listener)
                holder.setOnClickListener(R.id.go_detail, listener)
                holder.setOnClickListener(R.id.root_ll, listener)
            }
        }
        binding.orderRv.adapter = adapter
    }

    @Subscribe
    fun onActivityLifeEvent(event: ActivityLifeEvent) {
        // Types 1 and 2 set scanLocked and type 0 clears it; any other type leaves it as it is.
        if (event.type == 1) {
            scanLocked = true
        } else if (event.type == 0) {
            scanLocked = false
        } else if (event.type == 2) {
            scanLocked = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            100 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // On RESULT_OK both extras are required; if either is missing, the !! throws.
                    startDate = data?.getStringExtra("startDate")!!
                    endDate = data?.getStringExtra("endDate")!!
                    binding.makeDateTv.text = getString(R.string.make_date, startDate, endDate)
                    // A new date range triggers a full reload.
                    loadPickingOrders(this, arrayOf(0, 1, 2, 3))
                }
            }

            58 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Setting the text fires the keyword watcher, so the scanned code becomes the
                    // filter keyword, provided onFirstWindowFocus has already added the watcher.
                    binding.keywordEt.setText(data!!.getStringExtra("qrCode"))
                }
            }

            6661 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val title = data?.getStringExtra("title")
                    // A status result is accepted only when its returned title equals the status
                    // picker's title.
                    if (title == getString(R.string.select_picking_status)) {
                        selectedStatuses = data?.getSerializableExtra("select_data") as ArrayList<String>
                        applyFilter()
                    }
                }
            }

            6662 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // All three selections are replaced together from one result before filtering
                    // again.
                    selectedCompanies = data?.getSerializableExtra("select_order") as ArrayList<String>
                    selectedAreas = data?.getSerializableExtra("select_area") as ArrayList<String>
                    selectedRoutes = data?.getSerializableExtra("select_delivery_route") as ArrayList<String>
                    applyFilter()
                }
            }

            6663 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A successful return from SowPickingActivity reloads everything; any other
                    // result only rechecks the held items.
                    loadPickingOrders(this, arrayOf(0, 1, 2, 3))
                } else {
                    markTempSavedOrders()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            R.id.scan_ll -> ScanLauncher.startScan(this, 0)
            R.id.clear_iv -> binding.keywordEt.setText("")
            R.id.make_date_tv -> ListActivityLauncher.startDatePicker(activeActivity, startDate, endDate)
            // Opens the list of orders waiting for allocation for the same date range.
            R.id.right_tv -> ListActivityLauncher.startWaitAllocateSowPickingList(this, startDate, endDate)
            R.id.filter_status_tv -> {
                // The status choices are the distinct statuses of all loaded orders, not only the
                // visible ones, and they are sent along with the current selection.
                val statuses: HashSet<String> = HashSet()
                allOrders.forEach {
                    statuses.add(it.allocationPlanStatusName)
                }
                ListActivityLauncher.startMultiSelectCommon(
                    activeActivity,
                    getString(R.string.select_picking_status),
                    statuses.toList(),
                    selectedStatuses
                )
            }

            R.id.filter_tv -> {
                val customers = HashSet<String>()
                val regions = HashSet<String>()
                val routes = HashSet<String>()
                // Null area, customer and route names are left out of the options, and each set
                // removes duplicates.
                allOrders.forEach { item ->
                    item.areaName?.let {
                        regions.add(it)
                    }
                    item.companyName?.let {
                        customers.add(it)
                    }
                    item.deliveryRouteName?.let {
                        routes.add(it)
                    }
                }
                ListActivityLauncher.startFilterPopup(
                    activeActivity,
                    getString(R.string.filter),
                    customers.toList(),
                    regions.toList(),
                    routes.toList(),
                    selectedCompanies,
                    selectedAreas,
                    selectedRoutes
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPickingListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()
        // A "select_status" extra replaces the empty starting selection and is cast to
        // ArrayList<String>.
        selectedStatuses = (intent.getSerializableExtra("select_status") ?: selectedStatuses) as ArrayList<String>
        // When the extras are absent, both dates default to the value DateUtil2.getFetureDate(0)
        // returns.
        startDate = intent.getStringExtra("start_date") ?: DateUtil2.getFetureDate(0)
        endDate = intent.getStringExtra("end_date") ?: DateUtil2.getFetureDate(0)
        binding.titleTv.text = getString(R.string.fun_sow_order)
        registerBus()
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // Only type-0 input that is not throttled is handled, and null data is ignored. selectAll
        // lets the next scan overwrite the keyword instead of appending to it.
        if (event.type == 0 && !isScanThrottled()) {
            if (event.data != null) {
                binding.keywordEt.setText(event.data)
                binding.keywordEt.selectAll()
            }
        }
    }

    @Subscribe
    fun onWarehouseJobEvent(event: WarehouseJobEvent) {
        // Only type -903 events are handled; their count is shown on right_tv.
        if (event.type == -903) {
            binding.rightTv.text = getString(R.string.can_receive_picking, event.count.toString())
        }
    }

    /**
     * Listener setup and the first load wait for the first window focus, by which time onCreate
     * has set startDate and endDate.
     */
    override fun onFirstWindowFocus(): Boolean {
        binding.makeDateTv.text = getString(R.string.make_date, startDate, endDate)
        binding.backIv.setOnClickListener(this)
        binding.makeDateTv.setOnClickListener(this)
        binding.filterStatusTv.setOnClickListener(this)
        binding.filterTv.setOnClickListener(this)
        binding.scanLl.setOnClickListener(this)
        binding.clearIv.setOnClickListener(this)
        binding.rightTv.setOnClickListener(this)
        loadPickingOrders(this, arrayOf(0,1,2,3))
        // Requests the receivable picking orders for the same date range as the list.
        WarehouseJobRequests.loadCanReceiveGatherPickingOrders(startDate, endDate)
        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit reruns the whole filter over allOrders with the new keyword.
                keyword = s.toString()
                applyFilter()
            }
        })
        return super.onFirstWindowFocus()
    }

    companion object
}
