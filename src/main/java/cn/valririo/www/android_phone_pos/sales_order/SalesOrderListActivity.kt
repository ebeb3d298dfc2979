/*
 * Shows the signed-in cashier's claimed sales orders for a date range and lets the user narrow
 * them by keyword, customer and status, then open, create or print an order. loadOrders fetches
 * the orders and passes them to populateOrders, which fills allOrders and the adapter.
 * applyFilters then rebuilds filteredOrders from allOrders, and markTempSaved flags orders that
 * have nonzero local holds. Picker screens report back through onActivityResult, keyed by request
 * code and, for list pickers, by the returned title. Event-bus subscribers feed scanned codes into
 * the search box, open the flow-in area picker and lock or unlock scanning.
 */
package cn.valririo.www.android_phone_pos.sales_order

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivitySalesOrderListBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.ReturnsPrintEvent
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.ProductAreaRules
import cn.valririo.www.mo.warehose.PurchaseOrderItemHold
import cn.valririo.www.mo.warehose.ReturnsOrder
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.otto.ActivityLifeEvent
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.WarehouseJobEvent
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.ListUtils
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

import app.ui.ActivityNavigator
import app.settings.AppSettings
import app.web.WebLauncher
import app.navigation.ListActivityLauncher
import app.navigation.WarehouseJobRequests
import app.config.AppConfig
import app.config.EventBusHolder
import app.config.UserSession
import app.repo.PurchaseOrderItemHoldDao
import callback.ApiCallback
import api.ApiConfig
import api.ApiRequest
import app.ui.ScanLauncher
import com.squareup.otto.Subscribe

import java.math.BigDecimal
import java.util.Locale

class SalesOrderListActivity : WarehouseBaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Request codes matched in onActivityResult; this class itself passes only REQ_CREATE and
         * REQ_DETAIL when starting activities.
         */
        private const val REQ_DATE = 100
        private const val REQ_SCAN = 58
        private const val REQ_LIST = 6661
        private const val REQ_CREATE = 6678
        private const val REQ_DETAIL = 6671
    }

    private lateinit var binding: ActivitySalesOrderListBinding

    /**
     * Recreated on every successful load by populateOrders; applyFilters checks isInitialized so
     * filtering before the first load does nothing.
     */
    lateinit var adapter: CommonRecyclerViewAdapter<ReturnsOrder>
    /**
     * Set by a row click and read by selectArea, so the order clicked before the area picker
     * opened is the one opened after an area is chosen.
     */
    private var selectedOrder: ReturnsOrder? = null
    private var selectedArea: ProductAreaRules? = null
    /**
     * Day strings that loadOrders widens to a full-day range; shown in dateTv and passed back to
     * the date picker.
     */
    lateinit var startDate: String
    lateinit var endDate: String
    /**
     * The list handed to the adapter; it is cleared and refilled in place so the adapter keeps the
     * same backing list and only needs notifyDataSetChanged.
     */
    private val filteredOrders = ArrayList<ReturnsOrder>()
    /**
     * Unfiltered result of the last load; every filter pass starts from it, and the status and
     * customer pickers take their options from it.
     */
    private val allOrders = ArrayList<ReturnsOrder>()
    private var holds = ArrayList<PurchaseOrderItemHold>()
    var searchKeyword = ""
    private var selectedCustomers = ArrayList<String>()
    private var selectedStatuses = ArrayList<String>()
    /**
     * Empty until the date picker returns; loadOrders compares it with the expected-arrival string
     * to choose the server's time type.
     */
    private var dateType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySalesOrderListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        registerBus()

        // Without extras, no status is preselected and both dates default to
        // DateUtil2.getFetureDate(0).
        selectedStatuses = (intent.getSerializableExtra("select_status") ?: selectedStatuses) as ArrayList<String>
        startDate = intent.getStringExtra("start_date") ?: DateUtil2.getFetureDate(0)
        endDate = intent.getStringExtra("end_date") ?: DateUtil2.getFetureDate(0)

        findViewById<TextView>(R.id.title_tv).text = getString(R.string.fun_sales_order)
        registerBus()
    }

    /**
     * Listeners and the first load are set up on first window focus rather than in onCreate. The
     * first load asks for status values 1 through 5.
     */
    override fun onFirstWindowFocus(): Boolean {
        binding.dateTv.text = getString(R.string.flow_out_request_date, startDate, endDate)
        findViewById<View>(R.id.back_iv).setOnClickListener(this)
        binding.dateTv.setOnClickListener(this)
        binding.filterStatusTv.setOnClickListener(this)
        binding.filterTv.setOnClickListener(this)
        binding.scanLl.setOnClickListener(this)
        binding.clearIv.setOnClickListener(this)
        binding.createLl.setOnClickListener(this)
        loadOrders(this, arrayOf<Int>(1, 2, 3, 4, 5))


        binding.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Runs on typing and also on programmatic setText from a scan or the clear button, so
            // every change of the box reapplies all filters.
            override fun afterTextChanged(s: Editable?) {
                searchKeyword = s.toString()
                applyFilters()
            }
        })

        return super.onFirstWindowFocus()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            R.id.scan_ll -> ScanLauncher.startScan(this, 0)
            R.id.clear_iv -> binding.input.setText("")
            R.id.create_ll -> startActivityForResult(
                Intent(activeActivity, CreateSalesOrderActivity::class.java),
                REQ_CREATE
            )

            R.id.date_tv -> {
                ListActivityLauncher.startDateMultiPicker(activeActivity, dateType, startDate, endDate)
            }

            // Options come from the distinct status names in the current load, so only statuses
            // present in it can be picked; the HashSet removes duplicates and gives no fixed
            // order. The current selection is passed so the picker can show it.
            R.id.filter_status_tv -> {
                val list = HashSet<String>()
                for (order in allOrders) {
                    list.add(order.statusName)
                }
                ListActivityLauncher.startMultiSelectCommon(
                    activeActivity,
                    getString(R.string.select_picking_status), list.toList(), selectedStatuses
                )
            }

            // Same as the status picker, but over enterprise names; the result returns under
            // REQ_LIST with the big_customers title.
            R.id.filter_tv -> {
                val list = HashSet<String>()
                for (order in allOrders) {
                    list.add(order.enterpriseName)
                }
                ListActivityLauncher.startMultiSelectCommon(
                    activeActivity,
                    getString(R.string.big_customers), list.toList(), selectedCustomers
                )
            }
        }
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // Only type 0 events with data are used, and only when the scan throttle allows. Setting
        // the text triggers the watcher and so the filter, and selectAll lets the next scan
        // replace the code.
        if (event.type == 0 && !isScanThrottled() && event.data != null) {
            binding.input.setText(event.data)
            binding.input.selectAll()
        }
    }

    @Subscribe
    fun onWarehouseJobEvent(event: WarehouseJobEvent) {
        // Untagged events are handled here; tagged events only when the tag equals this screen's
        // logTag.
        if (event.tag != null && !logTag.equals(event.tag)) return
        if (event.type == -887) {
            showFlowInAreaPicker()
        }
    }

    /**
     * Offers area names in rule order as a single choice with nothing preselected. The choice
     * returns under the please_select_flow_in_area title and selectArea maps it back to a rule by
     * name; with no rules only a toast is shown.
     */
    private fun showFlowInAreaPicker() {
        val requests = WarehouseJobRequests.Api
        if (ListUtils.isNotEmpty(requests.getProductAreaRules())) {
            val strings = ArrayList<String>()
            for (rule in requests.getProductAreaRules()) {
                strings.add(rule.areaName)
            }
            ListActivityLauncher.startSingleSelectCommon(
                activeActivity, getString(R.string.please_select_flow_in_area),
                strings, ArrayList(), true
            )
        } else {
            showToastById(R.string.flow_in_area_null)
        }
    }

    @Subscribe
    fun onActivityLifeEvent(event: ActivityLifeEvent) {
        // Types 1 and 2 lock scanning and type 0 unlocks it; any other type leaves scanLocked
        // unchanged.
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
            REQ_SCAN -> {
                if (resultCode == RESULT_OK) {
                    binding.input.setText(data!!.getStringExtra("qrCode"))
                }
            }

            // All three list pickers come back here, so the returned title, compared with the
            // string used to launch each picker, decides which selection the data belongs to.
            REQ_LIST -> {
                if (resultCode == RESULT_OK) {
                    val title = data?.getStringExtra("title")
                    if (title == getString(R.string.select_picking_status)) {
                        selectedStatuses = data!!.getSerializableExtra("select_data") as ArrayList<String>
                        applyFilters()
                    } else if (title == getString(R.string.big_customers)) {
                        selectedCustomers = data!!.getSerializableExtra("select_data") as ArrayList<String>
                        applyFilters()
                    } else if (title == getString(R.string.please_select_flow_in_area)) {
                        val strings = data!!.getSerializableExtra("select_data") as ArrayList<String>
                        if (ListUtils.isNotEmpty(strings)) {
                            // Single select, so only the first entry is used; an empty selection
                            // does nothing.
                            selectArea(strings[0])
                        }
                    }
                }
            }

            // A confirmed result reloads the whole list. Otherwise the loaded orders are kept and
            // only their temp-save flags are refreshed from the hold store.
            REQ_DETAIL, REQ_CREATE -> {
                if (resultCode == RESULT_OK) {
                    loadOrders(this, arrayOf(1, 2, 3, 4, 5))
                } else {
                    markTempSaved()
                }
            }

            // The new range and type replace the old ones before reloading, because loadOrders
            // reads startDate, endDate and dateType directly.
            REQ_DATE -> {
                if (resultCode == RESULT_OK) {
                    startDate = data?.getStringExtra("startDate")!!
                    endDate = data?.getStringExtra("endDate")!!
                    dateType = data?.getStringExtra("DateType")!!
                    binding.dateTv.setText(dateType + "：" + startDate + endDate)
                    loadOrders(this, arrayOf(1, 2, 3, 4, 5))
                }
            }
        }
    }


    /**
     * b is the activity whose loading indicator is shown here and dismissed in both callbacks.
     * timeType is sent as 2 only when the expected-arrival date type is chosen and is left out
     * otherwise. A one-day range with equal start and end asks for that day from 00:00:00 to
     * 23:59:59. One page of up to 3000 orders is requested, so later pages are never fetched.
     */
    private fun loadOrders(b: BaseActivity, statusList: Array<Int>) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/EnterpriseWarehouse/GetProductRequestSplitList")
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["statusList"] = statusList
        if (dateType == getString(R.string.expected_arrival_date)) {
            params["timeType"] = 2
        }
        params["beginTime"] = startDate + " 00:00:00"
        params["endTime"] = endDate + " 23:59:59"
        params["pageIndex"] = 1
        params["pageSize"] = 3000
        params["cashierUid"] = UserSession.getCashierUid()
        params["claimed"] = 1
        val request = ApiRequest<Any>(url, params, Array<ReturnsOrder>::class.java,
            "pos/v1/EnterpriseWarehouse/GetProductRequestSplitList", object : ApiCallback {
                override fun success(response: ApiRespondData<*>) {
                    if (response.isSuccess) {
                        // Order matters: populateOrders creates the adapter that applyFilters and
                        // markTempSaved then use.
                        populateOrders(response.result as Array<ReturnsOrder>)
                        applyFilters()
                        markTempSaved()
                    } else {
                        ManagerApp.getInstance().showToast(response.allErrorMessage)
                    }
                    b.dismissLoading()
                }

                override fun error(response: ApiRespondData<*>) {
                    val message = response.message
                    // Falls back to the generic network warning when the error carries no message.
                    val msg = if (TextUtils.isEmpty(message)) {
                        ManagerApp.getInstance().getString(R.string.net_error_warning)
                    } else {
                        message
                    }
                    ManagerApp.getInstance().showToast(msg)
                    b.dismissLoading()
                }
            })
        ManagerApp.getRequestQueue().add(request)
        addRequestTag("pos/v1/EnterpriseWarehouse/GetProductRequestSplitList")
        b.showLoading()
    }

    /**
     * allOrders is filled from filteredOrders, so both lists hold the same order objects and a
     * flag set through allOrders shows in the visible rows. The count set here covers the whole
     * load until applyFilters replaces it.
     */
    fun populateOrders(datas: Array<ReturnsOrder>) {
        filteredOrders.clear()
        filteredOrders.addAll(datas)
        allOrders.clear()
        allOrders.addAll(filteredOrders)
        binding.recordCount.text = getString(R.string.record_count, filteredOrders.size)
        binding.recycleView.layoutManager = LinearLayoutManager(this)
        adapter = object : CommonRecyclerViewAdapter<ReturnsOrder>(activeActivity, filteredOrders, R.layout.adapter_sales_order_list) {
                override fun convert(holder: ViewHolder, returnsOrder: ReturnsOrder, position: Int) {
                    holder.setText(R.id.order_number_tv, returnsOrder.productRequestOrderNumber)
                    holder.setText(R.id.status_name_tv, returnsOrder.statusName)
                    // Waiting-for-distribution is blue and in-distribution is yellow; any other
                    // status, done included, is green.
                    if (returnsOrder.statusName.equals(getString(R.string.wait_distribution))) {
                        holder.setTextColorRes(R.id.status_name_tv, R.color.blue)
                        holder.setBackgroundRes(R.id.status_name_tv, R.color.blue_alpha10)
                    } else if (returnsOrder.statusName.equals(getString(R.string.in_distribution))) {
                        holder.setTextColorRes(R.id.status_name_tv, R.color.yellow)
                        holder.setBackgroundRes(R.id.status_name_tv, R.color.yellow_alpha10)
                    } else {
                        holder.setTextColorRes(R.id.status_name_tv, R.color.green)
                        holder.setBackgroundRes(R.id.status_name_tv, R.color.green_alpha10)
                    }
                    holder.setText(R.id.big_customers_name_tv, returnsOrder.enterpriseName)
                    holder.setText(R.id.flow_out_date_tv, returnsOrder.createDatetime)
                    holder.setText(R.id.expected_arrival_date_tv, returnsOrder.specifiedArriveTime)
                    holder.setText(R.id.remarks_tv, if (TextUtils.isEmpty(returnsOrder.remarks))"--" else returnsOrder.remarks)

                    // Done orders hide the temp-save badge and the receipt button and show the
                    // detail link instead; any other status shows the receipt button, plus the
                    // badge when a hold exists.
                    holder.setVisible(R.id.has_save_tv, if (returnsOrder.isTempSave && !returnsOrder.statusName.equals(getString(R.string.done)))  View.VISIBLE else View.GONE)
                    holder.setVisible(R.id.to_receipt_tv, if (!returnsOrder.statusName.equals(getString(R.string.done))) View.VISIBLE else View.GONE)
                    holder.setVisible(R.id.go_detail, if (!returnsOrder.statusName.equals(getString(R.string.done))) View.GONE else View.VISIBLE)

                    // One listener serves four views. go_print prints, and every other view opens
                    // the order.
                    val click = View.OnClickListener{
                        if (it.id == R.id.go_print){
                            if (AppSettings.getPrintMode()== 0){
                                // Print mode 0 prints through a web page: a login URL carrying the
                                // account and the cashier's job number whose ReturnUrl points at
                                // this order's print page. Other print modes fetch the items and
                                // print locally.
                                val url = ApiConfig.host + "account/OAuthLogin?login=" + UserSession.ticketStore.account + ":" + UserSession.cashierData.loginCashier.jobNumber + "&ReturnUrl=/ChainStoreSupplyH5/Printer/ProductRequestSplitBusinessType1?id=" + returnsOrder.id
                                WebLauncher.getInstance().openUrl(activeActivity, url)
                            }else{
                                loadOrderItems(returnsOrder)
                            }
                        }else{
                            selectedOrder = returnsOrder
                            // With product areas enabled, an order that is not done needs a
                            // flow-in area first. Cached rules open the picker right away;
                            // otherwise the rules are reloaded and the picker is not opened here.
                            // Done orders, or screens with areas off, open the detail without an
                            // area.
                            if (AppConfig.productAreaEnabled && !returnsOrder.statusName.equals(getString(R.string.done))){
                                val requests = WarehouseJobRequests.Api
                                if (requests.getProductAreaRules().isNotEmpty()){
                                    showFlowInAreaPicker()
                                }else{
                                    requests.reloadProductAreaRules(activeActivity)
                                }
                            }else{
                                startActivityForResult(
                                    ActivityNavigator.intentFor(activeActivity, SalesOrderActivity::class.java)
                                        .putExtra("returnsOrder", returnsOrder)
                                    , REQ_DETAIL
                                )
                            }
                        }
                    }
                    holder.setOnClickListener(R.id.to_receipt_tv, click)
                    holder.setOnClickListener(R.id.go_detail, click)
                    holder.setOnClickListener(R.id.root_ll, click)
                    holder.setOnClickListener(R.id.go_print, click)
                }
            }
        binding.recycleView.adapter = adapter

    }

    /**
     * The listeners are attached after the request is queued. On success the order and its items
     * are posted as a ReturnsPrintEvent; a result that is not an item array becomes null through
     * the safe cast.
     */
    private fun loadOrderItems(returnsOrder: ReturnsOrder) {
        showLoading()
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/EnterpriseWarehouse/GetProductRequestSplitWithItems")
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["id"] = returnsOrder.id
        val request = ApiRequest<Any>(
            url,
            params,
            Array<ReturnsOrderItem>::class.java,
            "pos/v1/EnterpriseWarehouse/GetProductRequestSplitWithItems"
        )
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener(ApiRequest.SuccessListener {
            dismissLoading()
            if (it.isSuccess) {
                EventBusHolder.eventBus.post(ReturnsPrintEvent(returnsOrder, it.result as? Array<ReturnsOrderItem>, 0))
            } else {
                showToast(it.allErrorMessage)
            }

        }).setErrorListener {
            dismissLoading()
            showToastById(R.string.net_error_warning)
        }
    }

    /**
     * An order is flagged when any hold with its id has a nonzero quantity or gift quantity.
     * compareTo ignores scale, so a hold of 0.00 and 0 is not counted, while 0.00 with a gift
     * quantity of 1 is. This loop only sets the flag and never clears it.
     */
    private fun markTempSaved() {
        holds = PurchaseOrderItemHoldDao.instance.queryHolds(null, null)
        // All loaded orders are checked, so an order hidden by a filter shows its flag once shown.
        for (order in allOrders) {
            for (hold in holds) {
                if (hold.purchaseOrderId == order.id && (hold.quantity.compareTo(BigDecimal.ZERO) != 0 || hold.giftQuantity.compareTo(BigDecimal.ZERO) != 0)) {
                    order.isTempSave = true
                    break
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * The area is matched by name and the first matching rule is used. The detail screen then gets
     * both the order chosen earlier and that area.
     */
    fun selectArea(area: String) {
        for (r in WarehouseJobRequests.Api.getProductAreaRules()) {
            if (r.areaName == area) {
                selectedArea = r
                break
            }
        }
        if (selectedOrder != null){
            startActivityForResult(ActivityNavigator.intentFor(activeActivity, SalesOrderActivity::class.java)
                .putExtra("returnsOrder", selectedOrder)
                .putExtra("warehouse", selectedArea), REQ_DETAIL
            )
        }
    }

    /**
     * Keyword, then customer, then status are applied in turn to a fresh copy of allOrders, and
     * the result replaces filteredOrders. The keyword is a case-insensitive substring test on
     * either order number, so "ab" matches "XAB12".
     */
    fun applyFilters() {
        if (!::adapter.isInitialized) return
        filteredOrders.clear()
        var collect = ArrayList<ReturnsOrder>()
        //搜索关键字
        if (TextUtils.isEmpty(searchKeyword)) {
            collect.addAll(allOrders)
            binding.clearIv.visibility = View.INVISIBLE
        } else {
            binding.clearIv.visibility = View.VISIBLE
            collect = ArrayList(allOrders.filter {
                it.productRequestOrderNumber.lowercase(Locale.getDefault()).contains(searchKeyword.lowercase(Locale.getDefault()))
                        || it.orderNumber.lowercase(Locale.getDefault()).contains(searchKeyword.lowercase(Locale.getDefault()))
            })
        }

        //筛选
        binding.filterTv.text = getString(R.string.big_customers_all)
        binding.filterStatusTv.text = getString(R.string.all_status)
        // Customer and status filters and their labels apply only when the keyword left some
        // orders; otherwise both labels stay at their "all" text.
        if (ListUtils.isNotEmpty(collect)){
            // No customer shows the gray "all" label, one shows that name, and several show a
            // count; the last two are blue.
            if (selectedCustomers.size == 0) {
                binding.filterTv.text = getString(R.string.big_customers_all)
                binding.filterTv.setTextColor(resources.getColor(R.color.gray01))
            } else if (selectedCustomers.size == 1) {
                binding.filterTv.text = selectedCustomers[0]
                binding.filterTv.setTextColor(resources.getColor(R.color.pp_blue))
            } else {
                binding.filterTv.text = getString(R.string.big_customers_unit, selectedCustomers.size.toString())
                binding.filterTv.setTextColor(resources.getColor(R.color.pp_blue))
            }
            if (ListUtils.isNotEmpty(selectedCustomers)){
                collect = ArrayList(collect.filter{it.enterpriseName in selectedCustomers})
            }
            if (ListUtils.isNotEmpty(selectedStatuses)){
                // Joins the selected statuses with slashes and drops the trailing one, so ["A",
                // "B"] becomes "A/B/" and then "A/B".
                var tmp = ""
                for (str in selectedStatuses) {
                    tmp += "$str/"
                }
                tmp = tmp.substring(0, tmp.length-1)
                binding.filterStatusTv.text = tmp
                collect = ArrayList(collect.filter{it.statusName in selectedStatuses})
            }
        }

        filteredOrders.addAll(collect)
        // The count shows the filtered rows, not the whole load.
        binding.recordCount.text = getString(R.string.record_count, filteredOrders.size)

        adapter.notifyDataSetChanged()
    }

}
