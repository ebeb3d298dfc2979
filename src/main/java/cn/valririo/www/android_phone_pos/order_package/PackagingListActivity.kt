/*
 * Lists the split records fetched from GetStoreSplitRecords for a date range and status, and lets
 * the user narrow them by keyword and by filter choices. A successful load copies the server array
 * into allOrders and builds the adapter over displayedOrders. applyFilters then rebuilds
 * displayedOrders from allOrders using the keyword and the organization, remark, route and status
 * selections. Filter, date and scan results come back through onActivityResult, which stores the
 * new selections or dates and either refilters locally or reloads from the server. Opening an
 * order starts SplitPickingOrdersActivity with request code 6664, and an OK result from it
 * triggers a reload.
 */
package cn.valririo.www.android_phone_pos.order_package

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import callback.ApiCallback
import api.ApiConfig
import api.ApiRequest

import app.navigation.ListActivityLauncher
import app.navigation.PurchaseDateSettings
import app.navigation.WarehouseJobRequests
import app.ui.ScanLauncher

import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityPickingListBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.ProductRequestOrder
import cn.valririo.www.otto.ActivityLifeEvent
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.WarehouseJobEvent
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

import com.squareup.otto.Subscribe

import java.util.Locale

/**
 * allOrders holds the last server result and displayedOrders the filtered view. The select* lists
 * hold the current filter choices and are kept across reloads.
 */
@Suppress("DEPRECATION")
class PackagingListActivity : WarehouseBaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityPickingListBinding
    /**
     * Assigned only in showOrders after a successful load. applyFilters checks isInitialized, so
     * keyword edits made before that only store searchKeyword.
     */
    lateinit var adapter: CommonRecyclerViewAdapter<ProductRequestOrder>
    lateinit var startDate: String
    lateinit var endDate: String

    /**
     * Passed to the adapter. showOrders and applyFilters refill it in place before the list is
     * redrawn.
     */
    private val displayedOrders: MutableList<ProductRequestOrder> = mutableListOf()
    /**
     * Unfiltered copy of the latest server result. Every filter pass starts from it, so clearing a
     * filter brings orders back without a new request.
     */
    private val allOrders: MutableList<ProductRequestOrder> = mutableListOf()
    /**
     * Updated by the keyword field's text watcher. It is matched case-insensitively against the
     * order number and the organization name.
     */
    var searchKeyword = ""
    /**
     * Status sent to the server on every reload. It comes from the select_status extra, with 1 as
     * the default.
     */
    private var selectStatus = 1

    // 筛选条件
    private var selectStatuses = ArrayList<String>()
    /**
     * Each list is empty when its filter is off. A non-empty list keeps only the orders whose
     * field is contained in it, and selectStatuses works the same way on packageableStatus.
     */
    private var selectOrders = ArrayList<String>()
    private var selectAreas = ArrayList<String>()
    private var selectDeliveryRoutes = ArrayList<String>()

    @SuppressLint("MissingInflatedId", "NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPickingListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()

        // If the extras are missing, the status falls back to 1 and both ends of the range fall
        // back to DateUtil2.getFetureDate(0).
        selectStatus = intent.getIntExtra("select_status", 1)
        startDate = intent.getStringExtra("start_date") ?: DateUtil2.getFetureDate(0)
        endDate = intent.getStringExtra("end_date") ?: DateUtil2.getFetureDate(0)
        binding.titleTv.setText(getString(R.string.fun_order_package))
        registerBus()
    }

    override fun onFirstWindowFocus(): Boolean {
        // Listeners and the first load are set up here rather than in onCreate. The make_date text
        // shows the current range.
        binding.makeDateTv.text = getString(R.string.make_date, startDate, endDate)

        binding.backIv.setOnClickListener(this)
        binding.makeDateTv.setOnClickListener(this)
        binding.filterStatusTv.setOnClickListener(this)
        binding.filterTv.setOnClickListener(this)
        binding.scanLl.setOnClickListener(this)
        binding.clearIv.setOnClickListener(this)
        binding.rightTv.setOnClickListener(this)

        // The load is asynchronous, so the list appears only when the success callback runs
        // showOrders.
        loadRecords(this, selectStatus)
        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit, including setText from scans and from the clear button, stores the
            // keyword and refilters the loaded list locally without a new request.
            override fun afterTextChanged(editable: Editable?) {
                searchKeyword = editable.toString()
                applyFilters()
            }
        })
        return super.onFirstWindowFocus()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            // Clearing the text fires the watcher, which hides this button and restores the list
            // without keyword filtering.
            R.id.clear_iv -> binding.keywordEt.setText("")
            R.id.filter_tv -> {
                // The options come from the loaded orders: distinct non-null organization names
                // and route names. The area option list is always empty. The current selections
                // are passed along with the options.
                val orders = allOrders.mapNotNull { it.requestOrganizationName }.toHashSet().toList()
                val areas = emptyList<String>()
                val deliveryRoutes = allOrders.mapNotNull { it.deliveryRouteName }.toHashSet().toList()
                ListActivityLauncher.startFilterPopup(
                    activeActivity,
                    getString(R.string.filter),
                    orders,
                    areas,
                    deliveryRoutes,
                    selectOrders,
                    selectAreas,
                    selectDeliveryRoutes,
                )
            }

            R.id.right_tv -> ListActivityLauncher.startWaitAllocatePickingList(
                this, startDate, endDate
            )

            R.id.make_date_tv -> ListActivityLauncher.startDatePicker(
                activeActivity, startDate, endDate
            )

            // Offers each distinct packageableStatus among the loaded orders, with selectStatuses
            // as the preselected set.
            R.id.filter_status_tv -> ListActivityLauncher.startMultiSelectCommon(
                activeActivity,
                getString(R.string.select_picking_status),
                allOrders.map { it.packageableStatus }.toHashSet().toList(),
                selectStatuses
            )

            R.id.scan_ll -> ScanLauncher.startScan(this, 0)
        }
    }

    /**
     * Rebuilds displayedOrders from allOrders in stages: keyword match first, then the
     * organization, remark, route and status filters. Each stage narrows the list left by the one
     * before. It also refreshes the filter labels and the record count, and returns at once until
     * the adapter exists.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun applyFilters() {
        if (!::adapter.isInitialized) return
        displayedOrders.clear()
        var tempList = mutableListOf<ProductRequestOrder>()
        // An empty keyword keeps every order and hides the clear button.
        if (TextUtils.isEmpty(searchKeyword)) {
            tempList.addAll(allOrders)
            binding.clearIv.visibility = View.INVISIBLE
        } else {
            binding.clearIv.visibility = View.VISIBLE
            for (stockOutOrder in allOrders) {
                // Both sides are lowercased with the default locale before the substring test. For
                // example, keyword "ab" matches order number "XAB12".
                if (stockOutOrder.productRequestOrderNumber.lowercase(Locale.getDefault())
                        .contains(searchKeyword.lowercase(Locale.getDefault())) || stockOutOrder.requestOrganizationName?.lowercase(Locale.getDefault())
                        ?.contains(searchKeyword.lowercase(Locale.getDefault())) == true
                ) {
                    tempList.add(stockOutOrder)
                }
            }
        }
        // The labels are reset first. If the keyword leaves no orders, the selection filters are
        // skipped and these default labels stay.
        binding.filterTv.text =
            getString(R.string.takeout_order_selector_text)
        binding.filterStatusTv.text = getString(R.string.all_pick_status)
        if (ListUtil.isNotEmpty(tempList)) {
            // Example: two organizations, no areas and one route selected gives filter_count with
            // 3. With nothing selected, the plain filter text is shown.
            binding.filterTv.text =
                if (selectOrders.count() + selectAreas.count() + selectDeliveryRoutes.count() != 0) {
                    getString(
                        R.string.filter_count,
                        selectOrders.count() + selectAreas.count() + selectDeliveryRoutes.count()
                    )
                } else {
                    getString(R.string.filter)
                }


            // 筛选订单
            if (ListUtil.isNotEmpty(selectOrders)) {
                val orders = mutableListOf<ProductRequestOrder>()
                tempList.forEach { order ->
                    if (selectOrders.contains(order.requestOrganizationName)) {
                        orders.add(order)
                    }
                }
                tempList = orders
            }

            // 筛选备注
            if (ListUtil.isNotEmpty(selectAreas)) {
                // The area selections are compared with each order's remark field.
                val orders = mutableListOf<ProductRequestOrder>()
                tempList.forEach { order ->
                    if (selectAreas.contains(order.remark)) {
                        orders.add(order)
                    }
                }
                tempList = orders
            }

            // 筛选配送路线
            if (ListUtil.isNotEmpty(selectDeliveryRoutes)) {
                val orders = mutableListOf<ProductRequestOrder>()
                tempList.forEach { order ->
                    if (selectDeliveryRoutes.contains(order.deliveryRouteName)) {
                        orders.add(order)
                    }
                }
                tempList = orders
            }

            if (ListUtil.isNotEmpty(selectStatuses)) {
                var selectStatus = ""
                selectStatuses.forEach {
                    selectStatus += "${it}/"
                }
                // The label is built by adding a slash after each status and then dropping the
                // last slash, so ["A", "B"] becomes "A/B/" and then "A/B". selectStatuses is
                // non-empty here, so the substring end is never negative.
                selectStatus = selectStatus.substring(0, selectStatus.length - 1)
                binding.filterStatusTv.text = selectStatus
                val orders = mutableListOf<ProductRequestOrder>()
                tempList.forEach { order ->
                    if (selectStatuses.contains(order.packageableStatus)) {
                        orders.add(order)
                    }
                }
                tempList = orders
            }


        }
        displayedOrders.addAll(tempList)
        // The count reflects the filtered list, not allOrders.
        binding.recordCountTv.text = getString(R.string.record_count, displayedOrders.count())
        adapter.notifyDataSetChanged()
    }

    /**
     * Posts the status and date range to GetStoreSplitRecords. The range is widened to whole days:
     * startDate S and endDate E become "S 00:00:00" and "E 23:59:59".
     */
    private fun loadRecords(activity: BaseActivity, status: Int) {
        val url = ApiConfig.buildUrl(
            ApiConfig.baseUrl,
            "/pos/v1/ChainStoreSupplyWarehouse/GetStoreSplitRecords"
        )
        // Copies the common parameters into a new map, so adding keys here leaves
        // ApiConfig.commonParams unchanged.
        val dataMap = HashMap<String, Any>(ApiConfig.commonParams)
        dataMap["status"] = status
        dataMap["beginDateTime"] = "$startDate 00:00:00"
        dataMap["endDateTime"] = "$endDate 23:59:59"
        val request = ApiRequest<Any>(
            url,
            dataMap,
            Array<ProductRequestOrder>::class.java,
            "/pos/v1/ChainStoreSupplyWarehouse/GetStoreSplitRecords",
            object : ApiCallback {
                override fun error(apiRespondData: ApiRespondData<*>?) {
                    // Falls back to net_error_warning when the server message is empty.
                    val all = apiRespondData!!.message
                    val msg = if (TextUtils.isEmpty(all)) {
                        ManagerApp.getInstance().getString(R.string.net_error_warning)
                    } else all
                    ManagerApp.getInstance().showToast(msg)
                    activity.dismissLoading()
                }

                @SuppressLint("SetTextI18n")
                override fun success(apiRespondData: ApiRespondData<*>?) {
                    if (apiRespondData!!.isSuccess) {
                        val orderList =
                            apiRespondData.result as Array<ProductRequestOrder>
                        // Posts the order count on the bus as type -921 when the requested status
                        // is 1, and -922 otherwise. For example, 5 orders with status 1 send type
                        // -921 and count 5.
                        BusProvider.getInstance().post(
                            WarehouseJobEvent().apply {
                                this.type = if (status == 1) -921 else -922
                                this.count = orderList.count().toBigDecimal()
                            }
                        )

                        // Also issues a split-record request with status 2 over the
                        // PurchaseDateSettings range, not this screen's dates.
                        WarehouseJobRequests.Api.loadSplitRecords(
                            2,
                            PurchaseDateSettings.getPurchaseStartDate(),
                            PurchaseDateSettings.getPurchaseEndDate()
                        )
                        // showOrders must run before applyFilters because it creates the adapter
                        // that applyFilters requires. In the reverse order applyFilters would
                        // return early and leave the stored filters unapplied.
                        showOrders(orderList)
                        applyFilters()
                        onPackagingDone()
                    } else {
                        ManagerApp.getInstance().showToast(apiRespondData.allErrorMessage)
                    }
                    // Loading is dismissed on both success branches and in error, pairing with the
                    // showLoading call below.
                    activity.dismissLoading()
                }
            })

        ManagerApp.getRequestQueue().add(request)
        addRequestTag("/pos/v1/ChainStoreSupplyWarehouse/GetStoreSplitRecords")
        activity.showLoading()
    }

    /**
     * Replaces allOrders and displayedOrders with the new array and sets each saveId. It also
     * builds a new layout manager and adapter on every call, which is why each successful load
     * runs it before filtering.
     */
    @SuppressLint("SetTextI18n")
    fun showOrders(orderList: Array<ProductRequestOrder>) {
        displayedOrders.clear()
        orderList.forEach {
            // saveId is the request time in epoch milliseconds, or 0 when parseDateTime returns
            // null.
            it.saveId = DateUtil2.parseDateTime(it.stockOutRequestTime)
        }
        displayedOrders.addAll(orderList)
        allOrders.clear()
        allOrders.addAll(displayedOrders)
        binding.recordCountTv.text = getString(R.string.record_count, displayedOrders.count())

        binding.orderRv.layoutManager = LinearLayoutManager(this@PackagingListActivity)
        adapter = object : CommonRecyclerViewAdapter<ProductRequestOrder>(
            activeActivity,
            displayedOrders,
            R.layout.adapter_packaging_order
        ) {
            override fun convert(
                holder: ViewHolder,
                pickingOrder: ProductRequestOrder,
                index: Int
            ) {
                holder.setText(R.id.order_number_tv, pickingOrder.productRequestOrderNumber)
                holder.setText(R.id.status_name_tv, pickingOrder.packageableStatus)
                // Colors are chosen by comparing the status text with localized string resources.
                // done_picking_can_package is blue, picking_wait_package is yellow, and any other
                // status is green.
                when (pickingOrder.packageableStatus) {
                    getString(R.string.done_picking_can_package) -> {
                        holder.setTextColorRes(R.id.status_name_tv, R.color.blue)
                        holder.setBackgroundRes(
                            R.id.status_name_tv,
                            R.color.blue_alpha10
                        )
                    }

                    getString(R.string.picking_wait_package) -> {
                        holder.setTextColorRes(R.id.status_name_tv, R.color.yellow)
                        holder.setBackgroundRes(
                            R.id.status_name_tv,
                            R.color.yellow_alpha10
                        )
                    }

                    else -> {
                        holder.setTextColorRes(R.id.status_name_tv, R.color.green)
                        holder.setBackgroundRes(
                            R.id.status_name_tv,
                            R.color.green_alpha10
                        )
                    }
                }
                holder.setText(
                    R.id.order_name_tv,
                    pickingOrder.requestOrganizationName
                )
                holder.setText(
                    R.id.make_order_time_tv,
                    pickingOrder.stockOutRequestTime
                )
                holder.setText(
                    R.id.delivery_route_name_tv,
                    pickingOrder.deliveryRouteName
                )
                // An empty remark is shown as "--".
                holder.setText(
                    R.id.remark_tv,
                    if (TextUtils.isEmpty(pickingOrder.remark)) "--"
                    else pickingOrder.remark
                )
                // The has_save_tv view is hidden for every row.
                holder.setVisible(R.id.has_save_tv, View.GONE)

                // Both the button and the whole row open SplitPickingOrdersActivity with this
                // order under "pickingOrder". Request code 6664 is handled in onActivityResult.
                val onClick = View.OnClickListener { view ->
                    this@PackagingListActivity.startActivityForResult(
                        Intent(
                            activeActivity,
                            SplitPickingOrdersActivity::class.java
                        ).putExtra("pickingOrder", pickingOrder), 6664
                    )
                }

                holder.setOnClickListener(R.id.go_picking, onClick)
                holder.setOnClickListener(R.id.root_ll, onClick)
            }
        }
        binding.orderRv.adapter = adapter
    }

    private fun onPackagingDone() {}

    @Subscribe
    fun onWarehouseJobEvent(event: WarehouseJobEvent) {
        event.type
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // Only type 0 events with data are used, and only when isScanThrottled() returns false. The
        // scanned text goes into the keyword field, whose watcher then filters the list.
        if (event.type == 0) {
            if (!isScanThrottled() && event.data != null) {
                binding.keywordEt.setText(event.data)
                binding.keywordEt.selectAll()
            }
        }
    }

    @Subscribe
    fun onActivityLifeEvent(event: ActivityLifeEvent) {
        // Types 1 and 2 lock scan notifications and type 0 unlocks them. Other types are ignored.
        if (event.type == 1) {
            // 禁止通知扫码
            scanLocked = true
        } else if (event.type == 0) {
            // 恢复通知扫码
            scanLocked = false
        } else if (event.type == 2) {
            // 禁止通知扫码
            scanLocked = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Replaces all three selection lists from the returned extras and refilters locally
            // without a new request.
            6662 -> {
                if (resultCode == RESULT_OK) {
                    selectOrders =
                        data?.getSerializableExtra("select_order") as ArrayList<String>
                    selectAreas =
                        data?.getSerializableExtra("select_area") as ArrayList<String>
                    selectDeliveryRoutes =
                        data?.getSerializableExtra("select_delivery_route") as ArrayList<String>
                    applyFilters()
                }
            }

            6661 -> {
                if (resultCode == RESULT_OK) {
                    // A 6661 result is used only when its title extra equals
                    // select_picking_status. Results with any other title are ignored.
                    if (data?.getStringExtra("title") == getString(R.string.select_picking_status)) {
                        selectStatuses =
                            data?.getSerializableExtra("select_data") as ArrayList<String>
                        applyFilters()
                    }
                }
            }

            58 -> {
                if (resultCode == RESULT_OK) {
                    // The qrCode extra goes into the keyword field, which filters the list through
                    // the text watcher.
                    binding.keywordEt.setText(data!!.getStringExtra("qrCode"))
                }
            }

            6664 -> {
                // An OK result reloads with the same status and dates. Any other result only calls
                // onPackagingDone.
                if (resultCode == RESULT_OK) {
                    loadRecords(this, selectStatus)
                } else {
                    onPackagingDone()
                }
            }

            100 -> {
                if (resultCode == RESULT_OK) {
                    // The new startDate and endDate replace the range, the label is updated and
                    // the server list is reloaded. Filter selections are kept and applied again
                    // after the load.
                    startDate =
                        data?.getStringExtra("startDate")!!
                    endDate =
                        data?.getStringExtra("endDate")!!
                    binding.makeDateTv.text =
                        getString(R.string.make_date, startDate, endDate)
                    loadRecords(this, selectStatus)
                }
            }
        }
    }

    companion object
}
