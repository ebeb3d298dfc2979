/*
 * Shows the purchase orders fetched from the server for a date range, filters them on the device
 * by search text, supplier and status, and opens a flow-in or detail screen from each row. A
 * successful load runs loadOrders, then filterOrders, then refreshTempSaveFlags. loadOrders stores
 * the full set in allOrders and binds the adapter to orders. filterOrders refills orders from
 * allOrders, and refreshTempSaveFlags marks orders that have held quantities stored on the device.
 * Picker, scan and child-screen results come back through onActivityResult by request code. When
 * product areas are enabled, area choice goes through a bus event of type -887 before flow-in
 * opens.
 */
package cn.valririo.www.android_phone_pos.purchase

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

import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityPurchaseBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.PurchaseOrder
import cn.valririo.www.mo.warehose.PurchaseOrderItemHold
import cn.valririo.www.otto.ActivityLifeEvent
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.otto.WarehouseJobEvent
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

import com.squareup.otto.Subscribe

import java.math.BigDecimal
import java.util.Locale

class PurchaseActivity : WarehouseBaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityPurchaseBinding

    /**
     * Mirrors the order-number box and is set on every edit. It is matched against order numbers
     * ignoring case, but against barcodes with case kept.
     */
    var searchText = ""
    /**
     * The displayed subset. The adapter holds this same list instance, so filterOrders clears and
     * refills it in place rather than reassigning it.
     */
    private val orders = mutableListOf<PurchaseOrder>()
    /**
     * Every order from the last successful load. Each filter pass starts again from this list, so
     * earlier filtering never loses orders.
     */
    private val allOrders = mutableListOf<PurchaseOrder>()
    lateinit var adapter: CommonRecyclerViewAdapter<PurchaseOrder>
    /**
     * Together with endDate, loadPurchases extends these to whole days by adding 00:00:00 and
     * 23:59:59.
     */
    lateinit var startDate: String
    lateinit var endDate: String
    /**
     * An empty list means no supplier filter is applied.
     */
    private var selectedSuppliers: ArrayList<String> = arrayListOf()
    /**
     * An empty list means no status filter. It can be preset by the caller through the
     * "select_status" extra.
     */
    private var selectedStatuses: ArrayList<String> = arrayListOf()

    /**
     * Held item quantities read from PurchaseOrderItemHoldDao. The list is reloaded on each
     * refreshTempSaveFlags call.
     */
    private var holds: MutableList<PurchaseOrderItemHold> = arrayListOf()
    /**
     * The order whose flow-in was started while product areas are enabled. It is kept across the
     * area picker so the picker's result can attach the chosen area and open flow-in for it.
     */
    var currentOrder: PurchaseOrder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPurchaseBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Registration must happen before bus events can reach the @Subscribe methods below.
        registerBus()

        // Without the extra, the empty default list is kept, so no status filter applies.
        selectedStatuses = (intent.getSerializableExtra("select_status") ?: selectedStatuses) as ArrayList<String>
        // Both dates fall back to getFetureDate(0) when the caller passes no range.
        startDate = intent.getStringExtra("start_date") ?: DateUtil2.getFetureDate(0)
        endDate = intent.getStringExtra("end_date") ?: DateUtil2.getFetureDate(0)

        findViewById<TextView>(R.id.title_tv).text = getString(R.string.fun_purchase)
    }


    @Subscribe
    fun onActivityLifeEvent(event: ActivityLifeEvent) {
        // Types 1 and 2 lock scanning and type 0 unlocks it. Any other type leaves scanLocked
        // unchanged.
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
        // Only type-0 input that is not throttled is used. Setting the text fires the watcher,
        // which re-filters the list, and selecting all lets the next scan replace the text.
        if (event.type == 0 && !isScanThrottled()) {
            if (event.data != null) {
                binding.orderNumberEt.setText(event.data)
                binding.orderNumberEt.selectAll()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            100 -> {
                if (resultCode == RESULT_OK) {
                    // Both extras are required here, so a missing one throws at the !! operator.
                    startDate = data?.getStringExtra("startDate")!!
                    endDate = data?.getStringExtra("endDate")!!
                    binding.makeDateTv.text = getString(R.string.make_date, startDate, endDate)
                    loadPurchases(activeActivity)
                }
            }

            58 -> {
                if (resultCode == RESULT_OK) {
                    // Putting the scanned code into the search box filters the list through the
                    // text watcher.
                    binding.orderNumberEt.setText(data!!.getStringExtra("qrCode"))
                }
            }

            // Both the flow-in and create screens return on 1919. RESULT_OK refetches everything
            // from the server. Any other result only re-reads the stored holds, so the "saved"
            // badges still reflect changes made before backing out.
            1919 -> {
                if (resultCode == RESULT_OK) {
                    loadPurchases(activeActivity)
                } else {
                    refreshTempSaveFlags()
                }
            }

            6661 -> {
                if (resultCode == RESULT_OK) {
                    // One request code serves several pickers, so the "title" extra tells the
                    // supplier, status and area results apart.
                    if (data?.getStringExtra("title") == getString(R.string.select_supplier)) {
                        selectedSuppliers = data?.getSerializableExtra("select_data") as ArrayList<String>
                        filterOrders()
                    } else if (data?.getStringExtra("title") == getString(R.string.select_flow_in_status)) {
                        selectedStatuses = data?.getSerializableExtra("select_data") as ArrayList<String>
                        filterOrders()
                    } else if (data?.getStringExtra("title") == getString(R.string.select_flow_in_area)) {
                        val datas: ArrayList<String> =
                            data?.getSerializableExtra("select_data") as ArrayList<String>
                        // Only the first selected name is used. The first rule whose areaName
                        // matches sets the area uid and name on currentOrder. With no match, the
                        // order keeps its previous area fields, and the flow-in screen below opens
                        // either way.
                        currentOrder?.let {
                            if (ListUtil.isNotEmpty(datas)) {
                                val selectArea = datas[0]
                                WarehouseJobRequests.Api.getProductAreaRules()
                                    .firstOrNull { productAreaRules -> productAreaRules.areaName == selectArea }
                                    ?.let { rules ->
                                        it.productAreaUid = rules.areaUid.toString()
                                        it.productAreaName = rules.areaName
                                    }
                            }
                        }
                        startActivityForResult(
                            ActivityNavigator.intentFor(activeActivity, PurchaseFlowInActivity::class.java)
                                .putExtra("purchaseOrder", currentOrder), 1919
                        )
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> {
                finish()
            }

            R.id.clear_iv -> {
                binding.orderNumberEt.setText("")
            }

            R.id.make_date_tv -> {
                ListActivityLauncher.startDatePicker(activeActivity, startDate, endDate)
            }

            R.id.flow_in_status_tv -> {
                // Choices are the distinct statusName values of allOrders, not of the filtered
                // list. Because they come from a HashSet, their order is not guaranteed. The
                // current selection is passed so it shows as preselected.
                ListActivityLauncher.startMultiSelectCommon(
                    activeActivity,
                    getString(R.string.select_flow_in_status),
                    hashSetOf<String>().apply {
                        allOrders.forEach { purchaseOrder ->
                            add(purchaseOrder.statusName)
                        }
                    }.toList(),
                    selectedStatuses
                )
            }

            R.id.supplier_tv -> {
                // Built the same way as the status choices, from the distinct supplierName values
                // of allOrders.
                ListActivityLauncher.startMultiSelectCommon(activeActivity, getString(R.string.select_supplier), hashSetOf<String>().apply {
                    allOrders.forEach { purchaseOrder ->
                        add(purchaseOrder.supplierName)
                    }
                }.toList(), selectedSuppliers)
            }

            R.id.scan_ll -> {
                ScanLauncher.startScan(this, 0)
            }

            R.id.create_ll -> {
                // Uses code 1919 so that a successful creation reloads the list.
                startActivityForResult(
                    Intent(activeActivity, CreatePurchaseOrderActivity::class.java),
                    1919
                )
            }
        }
    }

    /**
     * Listeners are wired and the first load starts on first window focus rather than in onCreate.
     * The load is asynchronous, so the adapter does not exist yet when the watcher is attached.
     */
    override fun onFirstWindowFocus(): Boolean {
        binding.makeDateTv.text = getString(R.string.make_date, startDate, endDate)
        findViewById<View>(R.id.back_iv).setOnClickListener(this)
        binding.makeDateTv.setOnClickListener(this)
        binding.flowInStatusTv.setOnClickListener(this)
        binding.supplierTv.setOnClickListener(this)
        binding.scanLl.setOnClickListener(this)
        binding.clearIv.setOnClickListener(this)
        binding.createLl.setOnClickListener(this)
        loadPurchases(this)
        binding.orderNumberEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit re-runs the whole filter over allOrders.
                searchText = s.toString()
                filterOrders()
            }

        })
        return super.onFirstWindowFocus()
    }

    /**
     * Fetches one page of up to 3000 orders for the inclusive day range. Orders beyond that page
     * are not requested. The loading indicator shown after queuing is dismissed by either
     * callback.
     */
    private fun loadPurchases(activity: BaseActivity) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ChainStoreSupplyWarehouse/GetProductPurchaseList")
        val parameters = HashMap<String, Any?>(ApiConfig.commonParams)
        parameters["beginDateTime"] = "$startDate 00:00:00"
        parameters["endDateTime"] = "$endDate 23:59:59"
        parameters["pageIndex"] = 1
        parameters["pageSize"] = 3000

        val request = ApiRequest<Any>(
            url,
            parameters,
            Array<PurchaseOrder>::class.java,
            "pos/v1/ChainStoreSupplyWarehouse/GetProductPurchaseList",
            object : ApiCallback {
                override fun error(response: ApiRespondData<*>?) {
                    val string = response!!.message
                    ManagerApp.getInstance().showToast(
                        if (TextUtils.isEmpty(string)) {
                            ManagerApp.getInstance().getString(R.string.net_error_warning)
                        } else {
                            string
                        }
                    )
                    activity.dismissLoading()
                }

                override fun success(response: ApiRespondData<*>?) {
                    // Order matters here: loadOrders creates the adapter that filterOrders and
                    // refreshTempSaveFlags use. filterOrders reapplies the current text, supplier
                    // and status filters to the fresh data.
                    if (response!!.isSuccess) {
                        val purchaseOrders = response.result as Array<PurchaseOrder>
                        loadOrders(purchaseOrders)
                        filterOrders()
                        refreshTempSaveFlags()
                    } else {
                        ManagerApp.getInstance().showToast(response.allErrorMessage)
                    }
                    activity.dismissLoading()
                }

            })
        ManagerApp.getRequestQueue().add(request)
        activity.showLoading()
    }

    /**
     * Marks an order when any hold with its id has a nonzero quantity or gift quantity. compareTo
     * is used so a value like 0.00 also counts as zero. This only ever sets the flag to true, and
     * fresh orders from loadOrders start over.
     */
    private fun refreshTempSaveFlags() {
        holds = PurchaseOrderItemHoldDao.instance.queryHolds(null, null)
        allOrders.forEach { order ->
            for (hold in holds) {
                if (hold.purchaseOrderId == order.id
                    && (hold.quantity.compareTo(BigDecimal.ZERO) != 0 || hold.giftQuantity.compareTo(BigDecimal.ZERO) != 0)
                ) {
                    order.isTempSave = true
                    break
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Replaces both lists with the new data and builds a new layout manager and adapter on each
     * call.
     */
    fun loadOrders(datas: Array<PurchaseOrder>) {
        orders.clear()
        orders.addAll(datas)
        allOrders.clear()
        UserSession.account.company
        allOrders.addAll(orders)
        // This count covers the unfiltered data. filterOrders, which runs right after a load,
        // overwrites it.
        binding.recordCountTv.text = getString(R.string.record_count, orders.size)
        binding.orderRv.layoutManager = LinearLayoutManager(this)
        adapter = object : CommonRecyclerViewAdapter<PurchaseOrder>(
            activeActivity, orders, R.layout.adapter_purchase_order
        ) {

            // Total is purchaseNum plus purchaseGiftNum, and the difference is that total minus
            // totalUpdateStock. For example, 10 purchased and 2 gift with 7 stocked shows total 12
            // and difference 5.
            override fun convert(holder: ViewHolder, o: PurchaseOrder, position: Int) {
                holder.setText(R.id.order_number_tv, o.orderNumber)
                holder.setText(R.id.status_name_tv, o.statusName)
                // The status label is activated for every status except wait_flow_in.
                holder.setActivated(
                    R.id.status_name_tv,
                    o.statusName != getString(R.string.wait_flow_in)
                )
                holder.setText(
                    R.id.remark_tv,
                    if (!TextUtils.isEmpty(o.remarks)) o.remarks else "--"
                )
                holder.setText(R.id.store_name_tv, o.storeName)
                holder.setText(R.id.supplier_name_tv, o.supplierName)
                holder.setText(
                    R.id.purchase_num_total_tv,
                    NumberUtil2.formatNumber(o.purchaseNum + o.purchaseGiftNum)
                )
                holder.setText(
                    R.id.purchase_num_tv,
                    getString(
                        R.string.purchase_and_gif_num,
                        NumberUtil2.formatNumber(o.purchaseNum),
                        NumberUtil2.formatNumber(o.purchaseGiftNum)
                    )
                )
                holder.setText(R.id.real_num_total_tv, NumberUtil2.formatNumber(o.totalUpdateStock))
                holder.setText(
                    R.id.diff_num_total_tv,
                    NumberUtil2.formatNumber(o.purchaseNum + o.purchaseGiftNum - o.totalUpdateStock)
                )
                // The saved badge appears only for temp-saved orders that are not yet
                // done_flow_in.
                holder.setVisible(
                    R.id.has_save_tv,
                    if (o.isTempSave && o.statusName != getString(R.string.done_flow_in)) View.VISIBLE else View.GONE
                )
                // go_flow_in and go_detail are mutually exclusive, chosen by whether the status
                // equals done_flow_in.
                holder.setVisible(
                    R.id.go_flow_in,
                    if (o.statusName != getString(R.string.done_flow_in)) View.VISIBLE else View.GONE
                )
                holder.setVisible(
                    R.id.go_detail,
                    if (o.statusName != getString(R.string.done_flow_in)) View.GONE else View.VISIBLE
                )
                // With product areas enabled, the order is remembered and an area must be picked
                // first. If no area rules are loaded, reloadProductAreaRules is called instead of
                // opening the picker. Otherwise a -887 event tagged with logTag lets only this
                // screen's handler open the picker.
                val flowIn = {
                    if (AppConfig.productAreaEnabled) {
                        currentOrder = o
                        if (WarehouseJobRequests.Api.getProductAreaRules().isEmpty()) {
                            WarehouseJobRequests.Api.reloadProductAreaRules(this@PurchaseActivity.activeActivity)
                        } else {
                            BusProvider.getInstance().post(
                                WarehouseJobEvent().apply {
                                    type = -887
                                    tag = logTag
                                }
                            )
                        }
                    } else {
                        startActivityForResult(
                            ActivityNavigator.intentFor(this@PurchaseActivity.activeActivity, PurchaseFlowInActivity::class.java)
                                .putExtra("purchaseOrder", o), 1919
                        )
                    }
                }
                holder.setOnClickListener(R.id.go_flow_in) {
                    flowIn()
                }
                // Opens the same flow-in screen with the same request code as flowIn, but skips
                // area selection.
                val detail = {
                    startActivityForResult(
                        ActivityNavigator.intentFor(this@PurchaseActivity.activeActivity, PurchaseFlowInActivity::class.java)
                            .putExtra("purchaseOrder", o), 1919
                    )
                }
                holder.setOnClickListener(R.id.go_detail) {
                    detail()
                }
                // A row tap follows the status: done orders open the detail view, and all others
                // start flow-in.
                holder.setOnClickListener(R.id.root_ll) {
                    if (o.statusName == getString(R.string.done_flow_in)) {
                        detail()
                    } else {
                        flowIn()
                    }
                }
            }

        }
        binding.orderRv.adapter = adapter
    }

    fun filterOrders() {
        // Text changes and picker results can arrive before the first load creates the adapter, so
        // filtering waits until it exists.
        if (!this::adapter.isInitialized) {
            return
        }
        orders.clear()
        var result: MutableList<PurchaseOrder> = arrayListOf()
        if (TextUtils.isEmpty(searchText)) {
            result.addAll(allOrders)
            binding.clearIv.visibility = View.INVISIBLE
        } else {
            binding.clearIv.visibility = View.VISIBLE
            // An order is kept if its number contains the text, ignoring case. Otherwise it is
            // kept if any barcode contains the text with case kept. The else branch and the break
            // add each order at most once.
            for (order in allOrders) {
                if (order.orderNumber.lowercase(Locale.getDefault()).contains(searchText.lowercase(Locale.getDefault()))) {
                    result.add(order)
                } else {
                    order.productBarcodeList?.let {
                        if (ListUtil.isNotEmpty(it)) {
                            for (barCode in order.productBarcodeList) {
                                if (barCode.contains(searchText)) {
                                    result.add(order)
                                    break
                                }
                            }
                        }
                    }

                }
            }
        }
        // Labels are reset to "all" and only rewritten when the text search leaves orders. So with
        // no text matches, they read "all" even if selections exist.
        binding.supplierTv.text = getString(R.string.all_supplier)
        binding.flowInStatusTv.text = getString(R.string.all_flow_in_status)
        if (ListUtil.isNotEmpty(result)) {
            if (ListUtil.isNotEmpty(selectedSuppliers)) {
                binding.supplierTv.text =
                    if (selectedSuppliers.size == 1) selectedSuppliers[0] else getString(R.string.select_count_supplier, selectedSuppliers.size)
                // Applied after the text search, so all three filters narrow the result together.
                result = result.filter { purchaseOrder ->
                    selectedSuppliers.contains(purchaseOrder.supplierName)
                }.toMutableList()
            }
            if (ListUtil.isNotEmpty(selectedStatuses)) {
                // Joins the statuses with "/". For example, ["A","B"] builds "A/B/" and the
                // trailing slash is cut to give "A/B". The list is non-empty here, so the cut is
                // in range.
                var key = ""
                selectedStatuses.forEach {
                    key += "$it/"
                }
                key = key.substring(0, key.length - 1)
                binding.flowInStatusTv.text = key
                result = result.filter { purchaseOrder ->
                    selectedStatuses.contains(purchaseOrder.statusName)
                }.toMutableList()
            }
        }
        orders.addAll(result)
        binding.recordCountTv.text = getString(R.string.record_count, orders.size)
        adapter.notifyDataSetChanged()
    }

    @Subscribe
    fun onWarehouseJobEvent(event: WarehouseJobEvent) {
        // Events tagged for another screen are ignored. Untagged events, or any event when logTag
        // is null, still pass.
        if (event.tag != null && this.logTag != null && !this.logTag.equals(event.tag)) {
            return
        }
        // Lists the area names in rule order for a single-choice picker. Its result is recognised
        // by the select_flow_in_area title in onActivityResult, which then opens flow-in for
        // currentOrder.
        if (event.type == -887) {
            val rules = WarehouseJobRequests.Api.getProductAreaRules()
            if (ListUtil.isNotEmpty(rules)) {
                val result = arrayListOf<String>().apply {
                    rules.forEach {
                        add(it.areaName)
                    }
                }
                ListActivityLauncher.startSingleSelectCommon(
                    this,
                    getString(R.string.select_flow_in_area),
                    result,
                    arrayListOf(),
                    true
                )
            } else {
                // With no area rules loaded, a toast is shown and flow-in is not opened.
                showToastById(R.string.flow_in_area_null)
            }
        }
    }

    companion object
}
