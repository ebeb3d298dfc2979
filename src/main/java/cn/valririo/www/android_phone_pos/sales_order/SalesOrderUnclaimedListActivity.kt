/*
 * Shows the warehouse sales orders that no one has claimed yet, lets the user search and filter
 * them, and lets them receive an order and move on to sorting it. fetchOrders loads up to 3000
 * orders for a date range, and setReturnsOrderList keeps them in allOrders and builds a new
 * adapter over displayedOrders. applyFilters then refills displayedOrders from allOrders using the
 * search text, the chosen big customers and the chosen statuses. markTempSavedOrders flags orders
 * that have locally held quantities. A row tap asks for confirmation, receiveOrder claims the
 * order on the server, and openSalesOrder opens SalesOrderActivity, first through an area picker
 * when product areas are on. Results from the picker screens come back through onActivityResult,
 * scanned codes arrive as Otto bus events, and each change ends in another fetch or another
 * applyFilters pass.
 */
package cn.valririo.www.android_phone_pos.sales_order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import callback.ApiCallback
import api.ApiConfig
import api.ApiRequest
import app.ui.ActivityNavigator
import app.config.AppConfig
import app.config.UserSession
import app.navigation.ListActivityLauncher
import app.navigation.WarehouseJobRequests
import app.repo.PurchaseOrderItemHoldDao
import app.ui.ScanLauncher
import cn.valririo.www.android_phone_pos.PopFlowRequestSelect
import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivitySalesOrderListBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.PickingOrder
import cn.valririo.www.mo.warehose.ProductAreaRules
import cn.valririo.www.mo.warehose.PurchaseOrderItemHold
import cn.valririo.www.mo.warehose.ReturnsOrder
import cn.valririo.www.otto.ActivityLifeEvent
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.WarehouseJobEvent
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import java.util.Locale

/**
 * Bus subscriptions are set up in onCreate, but the list only loads in onFirstWindowFocus, which
 * also wires the click handlers and the search box watcher.
 */
class SalesOrderUnclaimedListActivity : WarehouseBaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivitySalesOrderListBinding

    /**
     * Rebuilt on every successful fetch, and it displays displayedOrders by reference.
     * applyFilters and markTempSavedOrders check or use it, so neither may run before the first
     * fetch returns.
     */
    lateinit var adapter: CommonRecyclerViewAdapter<ReturnsOrder>
    private var selectedCustomers = ArrayList<String>()//选中的大客户
    private var selectedStatuses = ArrayList<String>()//选中的状态
    /**
     * Set only from the date picker result; when it equals the expected arrival date label,
     * fetchOrders sends timeType 2, otherwise no timeType is sent.
     */
    private var dateType = ""
    lateinit var startDate: String
    lateinit var endDate: String
    private var selectedOrder: ReturnsOrder? = null //选中出库单
    private var selectedArea: ProductAreaRules? = null

    /**
     * The list the adapter shows; it is cleared and refilled in place so that the adapter's
     * reference stays valid.
     */
    private var displayedOrders = ArrayList<ReturnsOrder>()
    /**
     * The full result of the last fetch; every filter and every picker option list starts from it.
     */
    private var allOrders = ArrayList<ReturnsOrder>()
    /**
     * Local holds loaded fresh by each markTempSavedOrders call.
     */
    private var holdItems: ArrayList<PurchaseOrderItemHold> = ArrayList()
    /**
     * Updated by the search box watcher; an empty string means no text filter.
     */
    var searchKeyword: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySalesOrderListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()
        //接收状态
        selectedStatuses = (intent.getSerializableExtra("select_status")
            ?: selectedStatuses) as ArrayList<String>
        // Both dates are plain day strings; fetchOrders adds the time of day to turn them into a
        // full-day range.
        startDate = intent.getStringExtra("start_date") ?: DateUtil2.getFetureDate(0)
        endDate = intent.getStringExtra("end_date") ?: DateUtil2.getFetureDate(0)
        findViewById<TextView>(R.id.title_tv).text = getString(R.string.receive_sales_order_title)
        registerBus()
    }


    /**
     * Posts the list request and shows loading; both callbacks dismiss it. On success the steps
     * must stay in order: setReturnsOrderList creates the adapter, applyFilters re-applies the
     * current search and filters to the new data, and markTempSavedOrders then flags rows and
     * redraws. statusList is sent unchanged; most callers pass 1, 2, 4, 5, and receiveOrder passes
     * 1 through 5.
     */
    private fun fetchOrders(activity: BaseActivity, statusList: Array<Int>) {
        val route = "pos/v1/EnterpriseWarehouse/GetProductRequestSplitList"
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, route)
        val parameters = HashMap<String, Any>(ApiConfig.commonParams)
        // 设置状态列表
        parameters["statusList"] = statusList

        // 设置时间类型
        if (dateType == getString(R.string.expected_arrival_date)) {
            parameters["timeType"] = 2
        }

        // For example, startDate 2024-03-01 becomes beginTime "2024-03-01 00:00:00", and endDate
        // the same day becomes "2024-03-01 23:59:59", which covers the whole day.
        parameters["beginTime"] = startDate + " 00:00:00"
        parameters["endTime"] = endDate + " 23:59:59"

        // 分页参数
        parameters["pageIndex"] = 1
        // Only page 1 is requested, so at most 3000 orders are ever loaded and filtered on the
        // device.
        parameters["pageSize"] = 3000
        parameters["claimed"] = 0

        val apiRequest = ApiRequest<Any>(
            url,
            parameters,
            Array<ReturnsOrder>::class.java,
            route,
            object : ApiCallback {
                override fun success(response: ApiRespondData<*>) {
                    if (response.isSuccess) {
                        @Suppress("UNCHECKED_CAST") val result =
                            response.result as Array<ReturnsOrder>
                        setReturnsOrderList(result)
                        // 应用筛选和搜索
                        applyFilters()

                        // 标记是否暂存过
                        markTempSavedOrders()
                    } else {
                        ManagerApp.getInstance().showToast(response.allErrorMessage)
                    }
                    activity.dismissLoading()
                }

                // On a transport error the previous list stays on screen; only a toast appears,
                // using the server message or a generic network warning when the message is empty.
                override fun error(response: ApiRespondData<*>) {
                    val message = response.message
                    val errorMsg = if (TextUtils.isEmpty(message)) {
                        ManagerApp.getInstance().getString(R.string.net_error_warning)
                    } else {
                        message
                    }
                    ManagerApp.getInstance().showToast(errorMsg)
                    activity.dismissLoading()
                }
            })
        ManagerApp.getRequestQueue().add(apiRequest)
        addRequestTag(route)
        activity.showLoading()
    }

    /**
     * Lists the area names, in rule order, for a single-select screen whose title is then matched
     * in the 6661 branch of onActivityResult. The order being opened must already be stored in
     * selectedOrder.
     */
    private fun showAreaSelector() {
        val warehouseJobData = WarehouseJobRequests.Api

        if (ListUtil.isNotEmpty(warehouseJobData.getProductAreaRules())) {
            val cuList = ArrayList<String>()
            for (rule in warehouseJobData.getProductAreaRules()) {
                cuList.add(rule.areaName)
            }
            ListActivityLauncher.startSingleSelectCommon(
                activeActivity, getString(R.string.please_select_flow_in_area), cuList,
                ArrayList(), true
            )
        } else {
            showToastById(R.string.flow_in_area_null)
        }
    }

    /**
     * An order is flagged only when a hold with its id has a non-zero quantity or gift quantity.
     * compareTo ignores scale, so 0.00 counts as zero where BigDecimal.equals would not. All
     * fetched orders in allOrders are checked, and the flag is only ever set here,
     * never cleared.
     */
    private fun markTempSavedOrders() {
        holdItems = PurchaseOrderItemHoldDao.instance.queryHolds(null, null)

        for (order in allOrders) {
            for (hold in holdItems) {
                if (hold.purchaseOrderId == order.id) {
                    if (hold.quantity.compareTo(BigDecimal.ZERO) != 0 || hold.giftQuantity.compareTo(
                            BigDecimal.ZERO
                        ) != 0
                    ) {
                        order.isTempSave = true
                        break
                    }
                }
            }
        }

        adapter.notifyDataSetChanged()
    }

    /**
     * Claims one order for the current cashier. A WarehouseJobEvent of type -893 is posted before
     * the result is checked, so subscribers hear about it on both success and failure. In both
     * cases the list is fetched again with statuses 1 through 5.
     */
    fun receiveOrder(returnsOrder: ReturnsOrder) {
        val route = "pos/v1/EnterpriseWarehouse/ReceiveOrder"
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, route)
        val parameters = HashMap<String, Any>(ApiConfig.commonParams)
        parameters["ids"] = arrayOf(returnsOrder.id)
        parameters["cashierUid"] = UserSession.getCashierUid()
        val apiRequest = ApiRequest<Any>(
            url,
            parameters,
            Array<PickingOrder>::class.java,
            route,
            object : ApiCallback {
                override fun success(response: ApiRespondData<*>) {
                    BusProvider.getInstance().post(WarehouseJobEvent().apply {
                        type = -893
                    })
                    if (response.isSuccess) {
                        showToastById(R.string.receive_success)
                        //接收成功，跳出详情，让用户进行分货
                        openSalesOrder(returnsOrder)
                        fetchOrders(
                            activity = activeActivity,
                            statusList = arrayOf(1, 2, 3, 4, 5)
                        )
                    } else {
                        showToast(response.allErrorMessage)
                        // The failure dialog hides its first button and shows only an acknowledge
                        // button with the order number; its listener does nothing.
                        val popDialog = PopFlowRequestSelect()
                        popDialog.setHideFirstButton(true)
                        var content = getString(R.string.receive_fail)
                        content += " \n" + getString(
                            R.string.receive_sales_order_tips,
                            returnsOrder.productRequestOrderNumber
                        )
                        val rightButtonString = getString(R.string.i_known)
                        popDialog.configureDialog(content, "", rightButtonString)
                        popDialog.show(activeActivity)
                        popDialog.setCallback(ReceiveFailDialogListener())
                        fetchOrders(
                            activity = activeActivity,
                            statusList = arrayOf(1, 2, 3, 4, 5)
                        )
                    }
                    dismissLoading()
                }

                override fun error(response: ApiRespondData<*>) {
                    val message = response.message
                    val errorMsg = if (TextUtils.isEmpty(message)) {
                        ManagerApp.getInstance().getString(R.string.net_error_warning)
                    } else {
                        message
                    }
                    ManagerApp.getInstance().showToast(errorMsg)
                    dismissLoading()
                }
            })
        ManagerApp.getRequestQueue().add(apiRequest)
        addRequestTag(route)
        showLoading()
    }

    /**
     * With product areas on, the user must pick an area before SalesOrderActivity opens (see
     * startSalesOrderInArea). If the rules are not loaded yet, this only asks for a reload and
     * opens nothing; the area selector can still be shown by the -887 event handler. With areas
     * off, the order opens directly under request code 6671.
     */
    fun openSalesOrder(returnsOrder: ReturnsOrder) {
        selectedOrder = returnsOrder
        if (AppConfig.productAreaEnabled) {
            if (WarehouseJobRequests.Api.getProductAreaRules()
                    .isNotEmpty()
            ) {
                showAreaSelector()
            } else {
                WarehouseJobRequests.Api.reloadProductAreaRules(activeActivity)
            }
        } else {
            startActivityForResult(
                ActivityNavigator.intentFor(activeActivity, SalesOrderActivity::class.java).putExtra(
                    "returnsOrder",
                    returnsOrder
                ), 6671
            )
        }
    }

    /**
     * 应用筛选条件和搜索关键词
     */
    fun applyFilters() {
        // Called from the search watcher and from picker results that can arrive before the first
        // fetch has built the adapter; those early calls are skipped.
        if (!::adapter.isInitialized) {
            return
        }
        displayedOrders.clear()

        var filteredOrders = ArrayList<ReturnsOrder>()
        // True when the keyword is empty; then all orders pass and the clear icon is hidden.
        val isSearching = searchKeyword.isEmpty()

        // 如果有搜索关键词，从所有订单中过滤；否则过滤全部
        if (isSearching) {
            filteredOrders.addAll(allOrders)
            binding.clearIv.visibility = View.INVISIBLE
        } else {
            binding.clearIv.visibility = View.VISIBLE
            // Case-insensitive substring match on either order number, using the default locale;
            // for example, keyword "ab12" matches "XAB123".
            for (order in allOrders) {
                if (order.productRequestOrderNumber.lowercase(Locale.getDefault())
                        .contains(searchKeyword.lowercase(Locale.getDefault())) ||
                    order.orderNumber.lowercase(Locale.getDefault())
                        .contains(searchKeyword.lowercase(Locale.getDefault()))
                ) {
                    filteredOrders.add(order)
                }
            }
        }

        // The labels are reset first, so an empty search result shows the default "all" labels
        // even while selections exist. The customer and status filters below run only when
        // something passed the search.
        binding.filterTv.text = getString(R.string.big_customers_all)
        binding.filterStatusTv.text = getString(R.string.all_status)

        // 应用大客户筛选
        if (ListUtil.isNotEmpty(filteredOrders)) {
            if (selectedCustomers.size == 0) {
                binding.filterTv.text = getString(R.string.big_customers_all)
                binding.filterTv.setTextColor(resources.getColor(R.color.gray01))
            } else if (selectedCustomers.size == 1) {
                binding.filterTv.text = selectedCustomers.get(0)
                binding.filterTv.setTextColor(resources.getColor(R.color.pp_blue))
            } else {
                binding.filterTv.text = getString(
                    R.string.big_customers_unit,
                    selectedCustomers.size.toString()
                )
                binding.filterTv.setTextColor(resources.getColor(R.color.pp_blue))
            }
            // Customer matching uses enterpriseName exactly; orders whose customer is not selected
            // are dropped.
            if (ListUtil.isNotEmpty(selectedCustomers)) {
                val customerFiltered = ArrayList<ReturnsOrder>()
                for (order in filteredOrders) {
                    if (selectedCustomers.contains(order.enterpriseName)) {
                        customerFiltered.add(order)
                    }
                }
                filteredOrders = customerFiltered
            }
            var currentStatus = ""

            // 应用状态筛选
            if (ListUtil.isNotEmpty(selectedStatuses)) {
                for (status in selectedStatuses) {
                    currentStatus += status + "/"
                }
                // Drops the trailing slash, so ["A", "B"] becomes "A/B/" and then "A/B".
                currentStatus = currentStatus.substring(0, currentStatus.length - 1)
                binding.filterStatusTv.text = currentStatus
                val statusFiltered = ArrayList<ReturnsOrder>()
                for (order in filteredOrders) {
                    if (selectedStatuses.contains(order.statusName)) {
                        statusFiltered.add(order)
                    }
                }
                filteredOrders = statusFiltered
            }
        }
        // displayedOrders was cleared at the top, so it now holds exactly the filtered result, and
        // the count shows that size and not the fetched total.
        displayedOrders.addAll(filteredOrders)
        binding.recordCount.text = getString(R.string.record_count, displayedOrders.size)
        adapter.notifyDataSetChanged()
    }

    /**
     * Replaces both lists with the fetched data and installs a new layout manager and adapter; the
     * adapter is bound to displayedOrders, which later filter passes change in place.
     */
    fun setReturnsOrderList(datas: Array<ReturnsOrder>) {
        displayedOrders.clear()
        displayedOrders.addAll(datas)

        // 保存所有订单用于筛选
        allOrders.clear()
        allOrders.addAll(displayedOrders)
        binding.recordCount.text = getString(R.string.record_count, displayedOrders.size)

        binding.recycleView.layoutManager = LinearLayoutManager(this)
        adapter = object : CommonRecyclerViewAdapter<ReturnsOrder>(
            activeActivity,
            displayedOrders,
            R.layout.adapter_sales_order_list
        ) {
            // The confirm dialog's positive button calls receiveOrder for this row's order through
            // ReceiveConfirmDialogListener.
            private fun showReceiveConfirm(
                activity: SalesOrderUnclaimedListActivity,
                returnsOrder: ReturnsOrder,
                view: View
            ) {
                val popDialog = PopFlowRequestSelect()
                var content = activity.getString(
                    R.string.receive_sales_order_and_distribution_tips,
                    returnsOrder.productRequestOrderNumber
                )
                val rightButtonString =
                    activity.getString(R.string.confirm_receive_and_picking)
                popDialog.configureDialog(content, "", rightButtonString)
                popDialog.show(activeActivity)
                popDialog.setCallback(ReceiveConfirmDialogListener(activity, returnsOrder))
            }

            override fun convert(
                holder: ViewHolder,
                item: ReturnsOrder,
                position: Int
            ) {
                holder.setText(R.id.order_number_tv, item.productRequestOrderNumber)
                holder.setText(R.id.status_name_tv, item.statusName)

                // 根据状态设置状态标签的颜色和背景
                if (item.statusName.equals(getString(R.string.wait_distribution))) {
                    holder.setTextColorRes(R.id.status_name_tv, R.color.blue)
                    holder.setBackgroundRes(
                        R.id.status_name_tv,
                        R.color.blue_alpha10
                    )
                } else if (item.statusName.equals(getString(R.string.in_distribution))) {
                    holder.setTextColorRes(
                        R.id.status_name_tv,
                        R.color.yellow
                    )
                    holder.setBackgroundRes(
                        R.id.status_name_tv,
                        R.color.yellow_alpha10
                    )
                } else {
                    holder.setTextColorRes(
                        R.id.status_name_tv,
                        R.color.green
                    )
                    holder.setBackgroundRes(
                        R.id.status_name_tv,
                        R.color.green_alpha10
                    )
                }

                // 大客户名称
                holder.setText(R.id.big_customers_name_tv, item.enterpriseName)

                // 出货日期
                holder.setText(R.id.flow_out_date_tv, item.createDatetime)

                // 期望到货日期
                holder.setText(R.id.expected_arrival_date_tv, item.specifiedArriveTime)

                // 备注
                holder.setText(
                    R.id.remarks_tv,
                    (if (TextUtils.isEmpty(item.remarks)) "--" else item.remarks)
                )

                // The held-data badge shows only when markTempSavedOrders flagged the order and
                // its status is not done.
                holder.setVisible(
                    R.id.has_save_tv,
                    (if (item.isTempSave && !item.statusName.equals(getString(R.string.done))) View.VISIBLE else View.GONE)
                )
                holder.setVisible(
                    R.id.to_receipt_tv,
                    (if (!item.statusName.equals(getString(R.string.done))) View.VISIBLE else View.GONE)
                )
                // The receive button and the detail button never show together: a done order shows
                // detail, and any other status shows receive.
                holder.setVisible(
                    R.id.go_detail, (if (!item.statusName.equals(getString(R.string.done)))
                        View.GONE
                    else {
                        View.VISIBLE
                    })
                )
                holder.setVisible(R.id.go_print, View.GONE)
                //设置接收按钮
                holder.setText(R.id.to_receipt_tv, getString(R.string.to_receive))

                // The receive button, the detail button and the whole row all share this one
                // listener, so each of them opens the receive confirmation, even for a done order.
                val clickString = View.OnClickListener { view: View ->
                    showReceiveConfirm(this@SalesOrderUnclaimedListActivity, item, view)
                }

                holder.setOnClickListener(R.id.to_receipt_tv, clickString)

                // 详情按钮
                holder.setOnClickListener(R.id.go_detail, clickString)

                holder.setOnClickListener(R.id.root_ll, clickString)
            }
        }
        binding.recycleView.adapter = adapter
    }

    /**
     * Looks up the rule by its display name and opens SalesOrderActivity with the order saved
     * earlier by openSalesOrder. If no name matches, selectedArea keeps its previous value, which
     * can be null or an area chosen earlier.
     */
    fun startSalesOrderInArea(area: String) {
        // 根据区域名称查找对应的warehouse对象
        for (rule in WarehouseJobRequests.Api.getProductAreaRules()) {
            if (rule.areaName == area) {
                selectedArea = rule
                break
            }
        }
        startActivityForResult(
            ActivityNavigator.intentFor(activeActivity, SalesOrderActivity::class.java).putExtra("returnsOrder", selectedOrder)
                .putExtra("warehouse", selectedArea),
            6671
        )
    }

    /**
     * Event types 1 and 2 block scan input and type 0 allows it again; any other type leaves the
     * current state as it is.
     */
    @Subscribe
    fun onActivityLifeEvent(event: ActivityLifeEvent) {
        if (event.type == 1) {
            scanLocked = true
        } else if (event.type == 0) {
            scanLocked = false
        } else if (event.type == 2) {
            scanLocked = true
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Coming back from an order's details, the list is always reloaded, whatever
            // resultCode is, because the order's state may have changed.
            6671 -> {
                // 从出库单详情返回，刷新列表
                fetchOrders(
                    activity = this,
                    statusList = arrayOf(1, 2, 4, 5)
                )
            }

            // The date picker result has to carry all three extras; if one is missing, the !!
            // throws. The text joins the label, the start date and the end date with no separator
            // between the two dates.
            100 -> if (resultCode == Activity.RESULT_OK) {
                startDate = data?.getStringExtra("startDate")!!
                endDate = data?.getStringExtra("endDate")!!
                dateType = data?.getStringExtra("DateType")!!
                binding.dateTv.text = dateType + "：" + startDate + endDate
                fetchOrders(
                    activity = this,
                    statusList = arrayOf(1, 2, 4, 5)
                )
            }

            6661 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val actionBarTitle = data?.getStringExtra("title")
                    // Several single- and multi-select screens return under this code, and they
                    // are told apart only by the title they echo back. That title has to match one
                    // of these three resource strings, or the result is ignored.
                    if (actionBarTitle == getString(R.string.select_picking_status)) {
                        selectedStatuses =
                            (data?.getSerializableExtra("select_data")) as ArrayList<String>
                        applyFilters()
                    } else if (actionBarTitle == getString(R.string.big_customers)) {
                        selectedCustomers =
                            (data?.getSerializableExtra("select_data")) as ArrayList<String>
                        applyFilters()
                    } else if (actionBarTitle == getString(R.string.please_select_flow_in_area)) {
                        val areaList =
                            (data?.getSerializableExtra("select_data")) as ArrayList<String>
                        // Only the first entry is used, since the area picker is single-select; an
                        // empty selection opens nothing.
                        if (ListUtil.isNotEmpty(areaList)) {
                            val selectedArea = areaList.get(0)
                            startSalesOrderInArea(selectedArea)
                        }
                    }
                }
            }

            // Putting the scanned code into the search box fires the text watcher, so the list is
            // filtered by that code.
            58 -> if (resultCode == Activity.RESULT_OK) {
                binding.input.setText(data!!.getStringExtra("qrCode"))
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            R.id.date_tv -> {
                ListActivityLauncher.startDateMultiPicker(
                    activeActivity, dateType, startDate, endDate
                )
            }

            // Options are the distinct customer names in the loaded orders, in HashSet order, with
            // the current selection passed in as already checked.
            R.id.filter_tv -> {
                val uniqueCustomers = HashSet<String>()
                for (order in allOrders) {
                    uniqueCustomers.add(order.enterpriseName)
                }
                ListActivityLauncher.startMultiSelectCommon(
                    activeActivity,
                    getString(R.string.big_customers),
                    uniqueCustomers.toList(),
                    selectedCustomers
                )
            }

            // Same approach for statuses: the distinct statusName values are offered, and the
            // chosen ones come back as labels that applyFilters compares exactly.
            R.id.filter_status_tv -> {
                val uniqueCustomers = HashSet<String>()
                for (order in allOrders) {
                    uniqueCustomers.add(order.statusName)
                }
                ListActivityLauncher.startMultiSelectCommon(
                    activeActivity,
                    getString(R.string.select_picking_status),
                    uniqueCustomers.toList(),
                    selectedStatuses
                )
            }

            // Clearing the text fires the watcher with an empty keyword, which brings back the
            // full list.
            R.id.clear_iv -> binding.input.setText("")
            R.id.scan_ll -> ScanLauncher.startScan(
                this,
                0
            )
        }
    }

    /**
     * Handles only input events of type 0 that are not throttled. The text is selected after it is
     * set, so the next scan replaces it instead of being appended.
     */
    @Subscribe
    fun onInputEvent(event: InputEvent) {
        if (event.type != 0) {
            return
        }
        if (isScanThrottled()) {
            return
        }
        if (event.data != null) {
            binding.input.setText(event.data)
            binding.input.selectAll()
        }
    }

    /**
     * A tagged event is handled only if its tag matches this screen's logTag; untagged events
     * reach every subscriber. Only -887 is acted on here, and it opens the area selector.
     */
    @Subscribe
    fun onWarehouseJobEvent(event: WarehouseJobEvent) {
        if (event.tag != null) {
            if (!logTag.equals(event.tag)) {
                return
            }
        }
        when (event.type) {
            -887 -> {
                showAreaSelector()
            }
        }
    }

    /**
     * The first fetch starts here, and the search watcher is attached after it. Searches typed
     * before the response returns are still applied, because applyFilters runs again on success.
     */
    override fun onFirstWindowFocus(): Boolean {
        binding.dateTv.text = getString(R.string.flow_out_request_date, startDate, endDate)
        findViewById<View>(R.id.back_iv).setOnClickListener(this)
        binding.dateTv.setOnClickListener(this)
        binding.filterStatusTv.setOnClickListener(this)
        binding.filterTv.setOnClickListener(this)
        binding.scanLl.setOnClickListener(this)
        binding.clearIv.setOnClickListener(this)
        fetchOrders(
            activity = this,
            statusList = arrayOf(1, 2, 4, 5)
        )
        binding.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                searchKeyword = s.toString()
                applyFilters()
            }
        })
        return super.onFirstWindowFocus()
    }

    /**
     * Acknowledge-only listener for the receive-failure dialog; every callback is empty.
     */
    class ReceiveFailDialogListener : BaseDialogFragment.DialogCallback {
        override fun onResult(data: Intent?) {
        }

        override fun onDismiss() {
        }

        override fun onCancel() {
        }

    }

    /**
     * Holds the activity and the order so that confirming the dialog claims that exact order
     * through receiveOrder; dismissing or cancelling it does nothing.
     */
    class ReceiveConfirmDialogListener(
        private val activity: SalesOrderUnclaimedListActivity,
        private val returnsOrder: ReturnsOrder
    ) : BaseDialogFragment.DialogCallback {
        override fun onConfirm(data: Intent?) {
            activity.receiveOrder(returnsOrder)
        }

        override fun onDismiss() {
        }

        override fun onCancel() {
        }
    }

}
