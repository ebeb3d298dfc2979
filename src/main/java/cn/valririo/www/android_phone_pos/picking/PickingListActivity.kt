/*
 * Lists the picking orders for the cashier from UserSession within a date range, and narrows them
 * in memory by search text and by picker selections. A successful fetch fills the full list and
 * the shown list, builds a new adapter, reapplies the current text and selection filters, then
 * flags rows that have a non-zero held quantity. The date picker, filter pickers, scanner and
 * picking screen are all started for a result, and onActivityResult either refilters the lists
 * already held or fetches again. onCreate must set binding and both dates before
 * onFirstWindowFocus runs initView, initListener and initData in that order. Bus events lock or
 * unlock scanning and put scanned text into the search box.
 */
package cn.valririo.www.android_phone_pos.picking

import android.app.Activity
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
import app.config.UserSession
import app.navigation.ListActivityLauncher
import app.ui.ActivityNavigator
import app.navigation.WarehouseJobRequests
import app.repo.PurchaseOrderItemHoldDao
import app.ui.ScanLauncher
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
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.squareup.otto.Subscribe
import java.math.BigDecimal
import java.util.Locale

class PickingListActivity : WarehouseBaseActivity(), android.view.View.OnClickListener {
    private lateinit var binding: ActivityPickingListBinding

    /**
     * Current search text, replaced by the TextWatcher on every edit; an empty value turns the
     * text match off and hides the clear icon.
     */
    var all_items: String = ""

    /**
     * Rows on screen. The adapter is built on this same list, so it is only cleared and refilled
     * in place, and the val keeps it from being reassigned.
     */
    private val pickingOrder: ArrayList<PickingOrder> = ArrayList()
    /**
     * Full, unfiltered result of the last fetch; every filter pass and both picker dialogs start
     * from this list, not from the shown rows.
     */
    private val keyword: ArrayList<PickingOrder> = ArrayList()

    /**
     * Chosen status names. An order is kept only if getAllocationPlanStatusName is in this list,
     * and the names are shown on the status button.
     */
    private var lastScanTime: ArrayList<String> = ArrayList<String>()
    /**
     * Chosen area names, matched against getAreaName.
     */
    private var DecimalFormatUtil: ArrayList<String> = ArrayList<String>()
    /**
     * Chosen delivery route names, matched against getDeliveryRouteName.
     */
    private var Companion2: ArrayList<String> = ArrayList<String>()
    /**
     * Chosen company names, matched against getCompanyName.
     */
    private var pickDone: ArrayList<String> = ArrayList<String>()

    /**
     * Assigned in onCreate and replaced by a date picker result; initView reads it, so it must be
     * set before first window focus.
     */
    lateinit var endDate: String
    lateinit var startDate: String
    /**
     * Holds read on each markTempSaved call and kept until the next one.
     */
    private var int_sSearch: ArrayList<PurchaseOrderItemHold> = ArrayList()

    /**
     * Rebuilt by showOrders on every successful fetch; applyFilters and markTempSaved return early
     * while it is still unset.
     */
    lateinit var adapter: CommonRecyclerViewAdapter<PickingOrder>
    /**
     * Runs setup once the window first has focus, by which point onCreate has set binding, dates
     * and the status selection.
     */
    override fun onFirstWindowFocus(): Boolean {
        initView()
        initListener()
        initData()
        return super.onFirstWindowFocus()
    }

    private fun initView() {
        binding.run {
            // 设置出口等按钮点击
            makeDateTv.text = getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.make_date, startDate, endDate)

            // Every header control goes to onClick, which dispatches on the view id.
            backIv.setOnClickListener(this@PickingListActivity)
            makeDateTv.setOnClickListener(this@PickingListActivity)
            filterStatusTv.setOnClickListener(this@PickingListActivity)
            filterTv.setOnClickListener(this@PickingListActivity)
            scanLl.setOnClickListener(this@PickingListActivity)
            clearIv.setOnClickListener(this@PickingListActivity)
            rightTv.setOnClickListener(this@PickingListActivity)
        }
    }



    private fun initData() {
        // These four status codes go out as allocateStatusList; each refetch in onActivityResult
        // sends the same four.
        val status = arrayOf(0, 1, 2, 3)
        fetchPickingOrders(this, "", "", "", "", status)
        // Passes the range used for this first fetch to WarehouseJobRequests.saveDateRange.
        WarehouseJobRequests.saveDateRange(startDate, endDate)
    }

    private fun fetchPickingOrders(
        activity: BaseActivity,
        storeUserId: String?,
        prOrderNumber: String,
        planOrderNumber: String,
        productAreaUid: String,
        allocationPlanStatus: Array<Int>?
    ) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ChainStoreSupplyWarehouse/GetPickingOrderWorkList")
        // Copies commonParams into a new map, so adding the fields below leaves the shared map
        // unchanged.
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["storeUserId"] = storeUserId
        params["prOrderNumber"] = prOrderNumber
        params["planOrderNumber"] = planOrderNumber
        // The cashier uid comes from the session on each call, not from a parameter.
        params["allocationPlanCashierUid"] = UserSession.getCashierUid()
        params["productAreaUid"] = productAreaUid
        params["allocateStatusList"] = allocationPlanStatus
        // Whole days are sent: the start day from 00:00:00 and the end day through 23:59:59, so
        // equal dates cover one full day.
        params["beginDateTime"] = "$startDate 00:00:00"
        params["endDateTime"] = "$endDate 23:59:59"
        // Only page 1 is requested, with a page size of 2000.
        params["pageIndex"] = 1
        params["pageSize"] = 2000

        val request = ApiRequest<Any>(
            url,
            params,
            Array<PickingOrder>::class.java,
            "pos/v1/ChainStoreSupplyWarehouse/GetPickingOrderWorkList",
            object : ApiCallback {
                // Shows the server message, or the generic network warning when that message is
                // empty, and always hides the loading view.
                override fun error(apiRespondData: ApiRespondData<*>?) {
                    val message = apiRespondData!!.message
                    val text = if (TextUtils.isEmpty(message)) ManagerApp.getInstance()
                        .getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.net_error_warning) else message
                    ManagerApp.getInstance().showToast(text)
                    activity.dismissLoading()
                }

                override fun success(apiRespondData: ApiRespondData<*>?) {
                    // The order matters: showOrders resets both lists and creates the adapter,
                    // applyFilters needs that adapter, and markTempSaved then flags the filtered
                    // rows and redraws.
                    if (apiRespondData!!.isSuccess) {
                        showOrders(apiRespondData.result as Array<PickingOrder>)
                        applyFilters()

                        markTempSaved()
                    } else {
                        // A response that is not a success leaves the earlier lists and adapter as
                        // they were.
                        ManagerApp.getInstance().showToast(apiRespondData.allErrorMessage)
                    }
                    activity.dismissLoading()
                }
            }
        )
        // The loading view is shown after the request is queued, and either callback hides it.
        ManagerApp.getRequestQueue().add(request)
        addRequestTag("pos/v1/ChainStoreSupplyWarehouse/GetPickingOrderWorkList")
        activity.showLoading()
    }
    /**
     * Sets the temp-save flag on a shown row when any hold has the same purchase order id as the
     * row's allocation plan id and a non-zero quantity. compareTo is used so a zero of any scale,
     * such as 0.00, counts as zero. Only rows in the shown list are checked, and the inner loop
     * stops at the first match.
     */
    private fun markTempSaved() {
        int_sSearch =
            PurchaseOrderItemHoldDao.instance.queryHolds(null, null)
        for (pickingOrder in pickingOrder) {
            for (s in int_sSearch) {
                if (s.getPurchaseOrderId() == pickingOrder.getAllocationPlanId() && s.getQuantity()
                        .compareTo(BigDecimal.ZERO) != 0
                ) {
                    pickingOrder.setIsTempSave(true)
                    break
                }
            }
        }
        // Reachable from onActivityResult before any fetch has succeeded, when no adapter exists
        // yet.
        if (!this::adapter.isInitialized) {
            return
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Rebuilds the shown list from the full list. The text match comes first, then company, area,
     * route and status selections. Each of these narrows the previous result, so categories
     * combine with AND and the values within one category combine with OR.
     */
    fun applyFilters() {
        if (!this::adapter.isInitialized) {
            return
        }
        pickingOrder.clear()
        var results = mutableListOf<PickingOrder>()
        // Text matching is a case-insensitive substring test on the request order number, the plan
        // order number or the company name. For example, "ab12" keeps an order numbered
        // "PR-AB123", and a null company name never matches.
        if (TextUtils.isEmpty(all_items)) {
            results.addAll(keyword)
            binding.clearIv.visibility = View.INVISIBLE
        } else {
            binding.clearIv.visibility = View.VISIBLE
            for (item in keyword) {
                if ((item.getProductRequestOrderNumber().lowercase(Locale.getDefault())
                        .contains(all_items.lowercase(
                            Locale.getDefault()
                        )) || item.getAllocatePlanOrderNo().lowercase(Locale.getDefault()).contains(
                        all_items.lowercase(
                            Locale.getDefault()
                        )
                    )) || item.getCompanyName()?.lowercase(Locale.getDefault())
                        ?.contains(all_items.lowercase(
                            Locale.getDefault()
                        )) == true
                ) {
                    results.add(item)
                }
            }
        }
        // Both button labels are reset on each pass and overwritten below only when the text match
        // left at least one row.
        binding.filterTv.text = getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.takeout_order_selector_text)
        binding.filterStatusTv.text = getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.all_pick_status)

        if (ListUtil.isNotEmpty(results)) {
            // For example, two companies, one area and no routes give 3, so the label becomes
            // filter_count with 3; with nothing chosen it shows the plain filter label.
            val totalFiltersSelected = pickDone.size + DecimalFormatUtil.size + Companion2.size
            if (totalFiltersSelected != 0) {
                binding.filterTv.text = getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.filter_count, totalFiltersSelected)
            } else
                binding.filterTv.text = getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.filter)

            // An empty category list means no restriction for that category.
            if (ListUtil.isNotEmpty(pickDone)) {
                val list2: MutableList<PickingOrder> = mutableListOf<PickingOrder>()
                for (pickingOrder in results) {
                    if (pickDone.contains(pickingOrder.getCompanyName())) {
                        list2.add(pickingOrder)
                    }
                }
                results = list2
            }
            if (ListUtil.isNotEmpty(DecimalFormatUtil)) {
                val list3: MutableList<PickingOrder> = mutableListOf<PickingOrder>()
                for (pickingOrder in results) {
                    if (DecimalFormatUtil.contains(pickingOrder.getAreaName())) {
                        list3.add(pickingOrder)
                    }
                }
                results = list3
            }
            if (ListUtil.isNotEmpty(Companion2)) {
                val list4: MutableList<PickingOrder> = mutableListOf<PickingOrder>()
                for (pickingOrder in results) {
                    if (Companion2.contains(pickingOrder.getDeliveryRouteName())) {
                        list4.add(pickingOrder)
                    }
                }
                results = list4
            }
            // Builds the status label by joining the chosen names with "/" and dropping the
            // trailing slash: ["A","B"] gives "A/B/" and then "A/B".
            if (ListUtil.isNotEmpty(lastScanTime)) {
                var tmp = ""
                for (s in lastScanTime) {
                    tmp += "$s/"
                }
                tmp = tmp.substring(0, tmp.length - 1)
                binding.filterStatusTv.text = tmp
                val list5: MutableList<PickingOrder> = mutableListOf<PickingOrder>()
                for (pickingOrder in results) {
                    if (lastScanTime.contains(pickingOrder.getAllocationPlanStatusName())) {
                        list5.add(pickingOrder)
                    }
                }
                results = list5
            }
        }
        // The adapter sees the new rows through the shared list, so only a notify is needed.
        pickingOrder.addAll(results)
        binding.recordCountTv.text = getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.record_count, pickingOrder.size)
        adapter.notifyDataSetChanged()
    }

    private fun initListener() {
        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            // afterTextChanged fires for typing, for setText from scans or scan results, and for
            // the clear icon, so each of these paths refilters.
            override fun afterTextChanged(editable: Editable?) {
                all_items = editable.toString()
                applyFilters()
            }
        })
    }

    /**
     * Replaces both lists with the fetched orders, then creates a new layout manager and adapter
     * on each call; the shown list starts unfiltered until applyFilters runs.
     */
    fun showOrders(datas: Array<PickingOrder>) {
        pickingOrder.clear()
        pickingOrder.addAll(datas)
        keyword.clear()
        keyword.addAll(pickingOrder)
        binding.recordCountTv.text = getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.record_count, pickingOrder.size)
        binding.orderRv.layoutManager = LinearLayoutManager(this)
        adapter = object : CommonRecyclerViewAdapter<PickingOrder>(activeActivity, pickingOrder, cn.valririo.www.android_phone_pos.warehouseJob.R.layout.adapter_picking_order) {
            // Binds one row. The status name alone decides styling and which action buttons
            // appear.
            override fun convert(holder: ViewHolder, pickingOrder: PickingOrder, position: Int) {
                holder.setText(R.id.order_number_tv, pickingOrder.getProductRequestOrderNumber())
                holder.setText(R.id.status_name_tv, pickingOrder.getAllocationPlanStatusName())
                // The status view is activated for every status except wait_pick.
                val isFirst = pickingOrder.getAllocationPlanStatusName().equals(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.wait_pick))
                holder.setActivated(R.id.status_name_tv, !isFirst)
                holder.setText(R.id.store_name_tv, pickingOrder.getAreaName())
                holder.setText(R.id.pick_order_number_tv, pickingOrder.getAllocatePlanOrderNo())
                holder.setText(R.id.order_name_tv, pickingOrder.getCompanyName())
                holder.setText(R.id.make_order_time_tv, pickingOrder.getCreateDatetime())
                holder.setText(R.id.delivery_route_name_tv, pickingOrder.getDeliveryRouteName())
                // An empty remark is shown as "--".
                holder.setText(R.id.remark_tv, if (TextUtils.isEmpty(pickingOrder.getRemarks())) "--" else pickingOrder.getRemarks())
                // A row counts as done when its status is done_pick or flow_out_done.
                val isDone = pickingOrder.getAllocationPlanStatusName().equals(getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.done_pick)) || pickingOrder.getAllocationPlanStatusName().equals(getString(
                    cn.valririo.www.android_phone_pos.warehouseJob.R.string.flow_out_done))
                // The saved badge needs the temp-save flag and a row that is not done.
                holder.setVisible(R.id.has_save_tv, if (pickingOrder.getIsTempSave() && !isDone) View.VISIBLE else View.GONE)
                holder.setVisible(R.id.go_picking, if (!isDone) View.VISIBLE else View.GONE)
                holder.setVisible(R.id.go_detail, if (isDone) View.VISIBLE else View.GONE)
                // Review is visible only for done rows whose status is not flow_out_done, that is,
                // for done_pick.
                holder.setVisible(R.id.go_review, if (!isDone || pickingOrder.getAllocationPlanStatusName().equals(getString(
                        cn.valririo.www.android_phone_pos.warehouseJob.R.string.flow_out_done))) View.GONE else View.VISIBLE)
                // Each row action opens PickingActivity with this order under request code 6663.
                // On return, onActivityResult refetches after RESULT_OK and otherwise only
                // rechecks holds.
                holder.setOnClickListener(R.id.go_picking, View.OnClickListener { v ->
                    this@PickingListActivity.startActivityForResult(
                        ActivityNavigator.intentFor(this@PickingListActivity.activeActivity, PickingActivity::class.java).putExtra("pickingOrder", pickingOrder),
                        6663
                    )
                })
                holder.setOnClickListener(R.id.go_detail, View.OnClickListener { v ->
                    this@PickingListActivity.startActivityForResult(
                        ActivityNavigator.intentFor(this@PickingListActivity.activeActivity, PickingActivity::class.java).putExtra("pickingOrder", pickingOrder),
                        6663
                    )
                })
                // Review differs from the other actions only by calling setReview(true) on the
                // order before it goes into the intent.
                holder.setOnClickListener(R.id.go_review, View.OnClickListener { v ->
                    pickingOrder.setReview(true)
                    this@PickingListActivity.startActivityForResult(
                        ActivityNavigator.intentFor(this@PickingListActivity.activeActivity, PickingActivity::class.java).putExtra("pickingOrder", pickingOrder),
                        6663
                    )
                })
                holder.setOnClickListener(R.id.root_ll, View.OnClickListener { v ->
                    this@PickingListActivity.startActivityForResult(
                        ActivityNavigator.intentFor(this@PickingListActivity.activeActivity, PickingActivity::class.java).putExtra("pickingOrder", pickingOrder),
                        6663
                    )
                })
            }
        }
        binding.orderRv.adapter = adapter
    }

    override fun onClick(v: android.view.View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            R.id.make_date_tv -> ListActivityLauncher.startDatePicker(activeActivity, startDate, endDate)
            // Offers the distinct status names of the full fetched list and passes the current
            // selection in so it can be shown as chosen.
            R.id.filter_status_tv -> {
                val selectItems = HashSet<String>()
                for (pickingOrder in keyword) {
                    selectItems.add(pickingOrder.getAllocationPlanStatusName())
                }
                ListActivityLauncher.startMultiSelectCommon(
                    activeActivity,
                    getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.select_picking_status),
                    selectItems.toList(),
                    lastScanTime
                )
            }
            // Clearing the text fires the TextWatcher, which resets the text match.
            R.id.clear_iv -> binding.keywordEt.setText("")
            // Option lists come from the full fetched list as distinct values with nulls skipped;
            // the three current selections are passed in.
            R.id.filter_tv -> {
                val selectOrder = HashSet<String>()
                val selectArea = HashSet<String>()
                val selectDeliveryRoute = HashSet<String>()
                for (pickingOrder in keyword) {
                    pickingOrder.getAreaName()?.let { selectArea.add(it) }
                    pickingOrder.getCompanyName()?.let { selectOrder.add(it) }
                    pickingOrder.getDeliveryRouteName()?.let { selectDeliveryRoute.add(it) }
                }
                ListActivityLauncher.startFilterPopup(
                    activeActivity,
                    getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.filter),
                    selectOrder.toList(),
                    selectArea.toList(),
                    selectDeliveryRoute.toList(),
                    pickDone,
                    DecimalFormatUtil,
                    Companion2
                )
            }
            R.id.scan_ll -> ScanLauncher.startScan(this, 0)
            // Opens the waiting-allocation list for the same date range.
            R.id.right_tv -> ListActivityLauncher.startWaitAllocatePickingList(this, startDate, endDate)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initialize binding and base setup
        binding = ActivityPickingListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()

        // parse incoming extras
        lastScanTime = (intent.getSerializableExtra("select_status") ?: lastScanTime) as ArrayList<String>
        // Missing date extras fall back to DateUtil2.getFetureDate(0) for both ends.
        startDate = (intent.getStringExtra("start_date") ?: DateUtil2.getFetureDate(0))
        endDate = (intent.getStringExtra("end_date") ?: DateUtil2.getFetureDate(0))

        binding.titleTv.text = getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.fun_pick_fruits)


        registerBus()
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are told apart by request code alone. Codes 6661 and 6662 refilter in memory,
        // while 100 and an OK from 6663 fetch again.
        when (requestCode) {
            58 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The scanned qrCode becomes the search text, and the TextWatcher filters with
                    // it.
                    binding.keywordEt.setText(data!!.getStringExtra("qrCode"))
                }
            }
            100 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Both dates are replaced and the header text updated before the refetch,
                    // because fetchPickingOrders reads the fields.
                    startDate = data?.getStringExtra("startDate")!!
                    endDate = data?.getStringExtra("endDate")!!
                    binding.makeDateTv.text= getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.make_date, startDate, endDate)
                    fetchPickingOrders(
                        this,
                        "",
                        "",
                        "",
                        "",
                        arrayOf(0, 1, 2, 3)
                    )
                }
            }
            6661 -> {
                // The result is used only when its title matches the status picker title, so other
                // multi-select results under this code change nothing.
                if (resultCode == Activity.RESULT_OK && data?.getStringExtra("title")==getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.select_picking_status)) {
                    lastScanTime = data?.getSerializableExtra("select_data") as ArrayList<String>
                    applyFilters()
                }
            }
            6662 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Company, area and route selections are replaced together from one result,
                    // then applied in a single pass.
                    pickDone = data?.getSerializableExtra("select_order") as ArrayList<String>
                    DecimalFormatUtil = data?.getSerializableExtra("select_area") as ArrayList<String>
                    Companion2 = data?.getSerializableExtra("select_delivery_route") as ArrayList<String>
                    applyFilters()
                }
            }
            6663 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // RESULT_OK from the picking screen reloads the list for the current range.
                    fetchPickingOrders(
                        this,
                        "",
                        "",
                        "",
                        "",
                        arrayOf(0, 1, 2, 3)
                    )
                } else
                    markTempSaved()
            }
            else -> {}
        }
    }

    @Subscribe
    fun onActivityLifeEvent(event: ActivityLifeEvent) {
        // Types 1 and 2 set scanLocked and type 0 clears it; any other type leaves it unchanged.
        if (event.type == 1) {
            scanLocked = true
        } else if (event.type == 0) {
            scanLocked = false
        } else if (event.type == 2) {
            scanLocked = true
        }
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // Only type 0 events with data, and only when isScanThrottled is false, reach the search
        // box; setText then filters through the TextWatcher. Selecting the whole text lets the
        // next input replace it.
        if (event.type == 0 &&
            !isScanThrottled() &&
            event.data != null ) {
            // Set its value in the text field
            binding.keywordEt.setText(event.data)
            // Select the whole text
            binding.keywordEt.selectAll()
        }
    }

    @Subscribe
    fun onWarehouseJobEvent(event: WarehouseJobEvent) {
        // Only type -891 updates the right label, using the count carried by the event.
        if (event.type == -891) {
            binding.rightTv.text = getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.can_receive_picking, event.count.toString())
        }
    }

    companion object

}
