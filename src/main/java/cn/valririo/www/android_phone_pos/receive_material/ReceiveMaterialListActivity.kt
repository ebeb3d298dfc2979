/*
 * Shows receive-material requests for a date range, filtered by an order-number keyword and by
 * status, and opens a chosen request for receiving. A load request is sent, and the list arrives
 * later through onWarehouseJobEvent: setMaterials copies it into sourceMaterials and materials and
 * builds the adapter, filterMaterials narrows it, and markTempSavedMaterials flags rows that have
 * held quantities. The adapter holds the materials list itself, so filters refill that list in
 * place from sourceMaterials. Picker and scanner results come back through onActivityResult, keyed
 * by request code and, for request code 6661, by the picker's title string. When
 * AppConfig.selectProductAreaOnReceive is on, a flow-out area must be picked before
 * ReceiveMaterialActivity opens.
 */
package cn.valririo.www.android_phone_pos.receive_material

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.config.AppConfig
import app.navigation.ListActivityLauncher
import app.navigation.PurchaseDateSettings
import app.navigation.WarehouseJobRequests
import app.repo.PurchaseOrderItemHoldDao
import app.ui.ScanLauncher
import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityReceiveMaterialListBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.PurchaseOrderItemHold
import cn.valririo.www.mo.warehose.ReceiveMaterial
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

/**
 * DESC：收货申请列表
 */
class ReceiveMaterialListActivity : WarehouseBaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityReceiveMaterialListBinding
    /**
     * Created only in setMaterials, so it stays uninitialised until the first list arrives;
     * filterMaterials checks isInitialized, but markTempSavedMaterials assumes the adapter exists.
     */
    lateinit var adapter: CommonRecyclerViewAdapter<ReceiveMaterial>
    /**
     * Both dates are passed to loadReceiveMaterials and shown in makeDateText; they change only
     * when the date picker returns a result.
     */
    lateinit var startDate: String
    lateinit var endDate: String
    /**
     * Remembers the row whose receive action opened the flow-out area picker, so the 6661 result
     * can write the chosen area onto it.
     */
    var selectedMaterial: ReceiveMaterial? = null

    /**当前展示列表*/
    private var materials = ArrayList<ReceiveMaterial>()

    /**源数据*/
    private var sourceMaterials = ArrayList<ReceiveMaterial>()

    /**订单hold数据*/
    private var purchaseOrderItems = ArrayList<PurchaseOrderItemHold>()

    /**搜索关键词*/
    var searchKeyword: String = ""

    /**选中客户*/
    private var selectedCustomers = ArrayList<String>()

    /**选中状态*/
    private var selectedStatuses = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReceiveMaterialListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()
        // If the caller passes no "select_status" extra, the empty list is kept, and no status
        // filter applies.
        selectedStatuses = (intent.getSerializableExtra("select_status") ?: selectedStatuses) as ArrayList<String>
        // When no dates are passed, start and end both get the same value from
        // DateUtil2.getFetureDate(0).
        startDate = intent.getStringExtra("start_date") ?: DateUtil2.getFetureDate(0)
        endDate = intent.getStringExtra("end_date") ?: DateUtil2.getFetureDate(0)
        binding.titleText.text = getString(R.string.receive_materail_request_title)
        registerBus()
    }

    /**
     * 页面生命周期事件
     */
    @Subscribe
    fun onActivityLifeEvent(event: ActivityLifeEvent) {
        // Types 1 and 2 lock scanning and 0 unlocks it; any other type leaves the lock unchanged.
        when (event.type) {
            1 -> scanLocked = true
            0 -> scanLocked = false
            2 -> scanLocked = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            58 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Setting the text fires the order-number TextWatcher, so the list is
                    // refiltered by the scanned code.
                    val qrCode = data!!.getStringExtra("qrCode")
                    binding.orderNumberInput.setText(qrCode)
                }
            }

            100 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Both dates are replaced together and the list is reloaded; the rows refresh
                    // only when the reload's event reaches setMaterials.
                    startDate = data?.getStringExtra("startDate")!!
                    endDate = data?.getStringExtra("endDate")!!
                    binding.makeDateText.text = getString(R.string.make_date, startDate, endDate)
                    loadReceiveMaterials()
                }
            }

            // Request code 6661 serves several pickers; the branch is chosen by comparing the
            // returned title with the title string that was passed when the picker was launched.
            6661 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val title = data?.getStringExtra("title")
                    when (title) {
                        getString(R.string.select_picking_status) -> {
                            // Replacing the selection and refiltering updates the status label and
                            // the rows straight away, without reloading.
                            selectedStatuses = data?.getSerializableExtra("select_data") as ArrayList<String>
                            filterMaterials()
                        }

                        getString(R.string.big_customers) -> {
                            selectedCustomers = data?.getSerializableExtra("select_data") as ArrayList<String>
                            filterMaterials()
                        }

                        // Only the first picked name is used, matched by areaName against the
                        // current rules. If nothing is picked, the area fields are cleared; if a
                        // name matches no rule, they keep the empty values set before the picker
                        // opened.
                        getString(R.string.select_flow_out_area) -> {
                            val selectAreas = data?.getSerializableExtra("select_data") as ArrayList<String>
                            if (selectedMaterial != null && ListUtil.isNotEmpty(selectAreas)) {
                                WarehouseJobRequests.Api.getProductAreaRules()
                                    .firstOrNull { it.areaName == selectAreas[0] }?.let { productAreaRules ->
                                        selectedMaterial?.productAreaUid = productAreaRules.areaUid.toString()
                                        selectedMaterial?.productAreaName = productAreaRules.areaName
                                    }
                            } else {
                                selectedMaterial?.productAreaUid = ""
                                selectedMaterial?.productAreaName = ""
                            }
                            // Receiving starts in every outcome of this picker;
                            // startReceiveActivity returns early if no row was remembered.
                            startReceiveActivity(selectedMaterial)
                        }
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
                binding.orderNumberInput.setText("")
            }

            R.id.make_date_tv -> {
                ListActivityLauncher.startDatePicker(activeActivity, startDate, endDate)
            }

            R.id.filter_status_tv -> {
                // The options are the distinct statusName values of the unfiltered list, collected
                // through a HashSet, so their order does not follow the list order.
                val statues = sourceMaterials.mapTo(HashSet()) { it.statusName }.toList()
                ListActivityLauncher.startMultiSelectCommon(activeActivity, getString(R.string.select_picking_status), statues, selectedStatuses)
            }

            R.id.filter_tv -> {
                // The second filter button behaves exactly like the status filter button.
                binding.filterStatusText.performClick()
            }

            R.id.scan_ll -> {
                ScanLauncher.startScan(this, 0)
            }

            R.id.right_tv -> {
                // The unclaimed list is opened with the same date range this screen uses.
                ListActivityLauncher.startReceiveMaterialUnclaimedList(this, startDate, endDate)
            }
        }
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // Only type 0 input is used, and it is dropped while isScanThrottled() reports true.
        if (event.type != 0 || isScanThrottled()) {
            return
        }
        event.data?.let {
            binding.orderNumberInput.setText(it)
            // Selecting all the text lets the next scan or typed input replace the whole value
            // instead of appending to it.
            binding.orderNumberInput.selectAll()
        }
    }

    /**
     * 业务的业务事件通知
     */
    @Subscribe
    fun onWarehouseJobEvent(event: WarehouseJobEvent) {
        // Tagged events are skipped only when this activity has a logTag that differs from the
        // event's tag; untagged events are always handled.
        if (event.tag != null && logTag != null && logTag != event.tag) {
            return
        }
        when (event.type) {
            -906 -> {
                // The order matters: setMaterials builds the adapter that filterMaterials needs,
                // and markTempSavedMaterials then flags the objects in sourceMaterials, which the
                // filtered list shares, so the flags persist through later refilters.
                setMaterials(event.receiveMaterials.toTypedArray())
                filterMaterials()
                markTempSavedMaterials()
            }

            // A request received (ReceiveMaterialActivity committed it): the list is fetched again.
            -907 -> loadReceiveMaterials()

            -905 -> {
                // event.count is shown in the right-hand label, and tapping that label opens the
                // unclaimed list.
                binding.rightText.text = getString(R.string.can_receive_picking, event.count.toString())
            }

            -887 -> {
                // The picker reads the area rules again from the api each time it is opened.
                showFlowOutAreaDialog()
            }
        }
    }

    override fun onFirstWindowFocus(): Boolean {
        binding.makeDateText.text = getString(R.string.make_date, startDate, endDate)
        binding.backIcon.setOnClickListener(this)
        binding.makeDateText.setOnClickListener(this)
        binding.filterStatusText.setOnClickListener(this)
        binding.filterText.setOnClickListener(this)
        binding.scanLayout.setOnClickListener(this)
        binding.clearIcon.setOnClickListener(this)
        binding.createLayout.setOnClickListener(this)
        binding.rightText.setOnClickListener(this)
        // The list load and the request below are sent on first focus only; after that, only date
        // changes trigger loadReceiveMaterials again.
        loadReceiveMaterials()
        WarehouseJobRequests.Api.loadStockFlowRequestList(
            arrayOf(1), null, arrayOf(0, 1),
            PurchaseDateSettings.getPurchaseStartDate(), PurchaseDateSettings.getPurchaseEndDate(), 0
        )
        // Every edit refilters the list, including text set by code from a scan, an input event or
        // the clear button.
        binding.orderNumberInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                searchKeyword = s.toString()
                filterMaterials()
            }
        })
        return super.onFirstWindowFocus()
    }

    /**
     * 筛选
     */
    fun filterMaterials() {
        // Nothing can be filtered before the first data has built the adapter.
        if (!this::adapter.isInitialized) {
            return
        }
        this.materials.clear()
        // This local list hides the field of the same name, so the field is written only through
        // this.materials.
        var materials = ArrayList<ReceiveMaterial>()
        if (TextUtils.isEmpty(searchKeyword)) {
            materials.addAll(sourceMaterials)
            binding.clearIcon.visibility = View.INVISIBLE
        } else {
            binding.clearIcon.visibility = View.VISIBLE
            // Matching is a case-insensitive substring test on orderNumber using the default
            // locale; for example, keyword "ab" matches "XAB12".
            sourceMaterials.forEach { order ->
                if (order.orderNumber.lowercase(Locale.getDefault()).contains(searchKeyword.lowercase(Locale.getDefault()))
                    || order.orderNumber.lowercase(Locale.getDefault()).contains(searchKeyword.lowercase(Locale.getDefault()))
                ) {
                    materials.add(order)
                }
            }
        }
        binding.filterStatusText.setText(R.string.all_status)
        // Example: selected statuses ["A","B"] build "A/" and "B/" into "A/B/", which is trimmed
        // to "A/B", and only rows whose statusName is A or B are kept. With no statuses selected,
        // the label stays "all status" and all rows are kept.
        if (ListUtil.isNotEmpty(materials) && ListUtil.isNotEmpty(selectedStatuses)) {
            var text = ""
            selectedStatuses.forEach {
                text += "$it/"
            }
            text = text.substring(0, text.length - 1)
            binding.filterStatusText.text = text
            val statuses = ArrayList<ReceiveMaterial>()
            materials.forEach {
                if (selectedStatuses.contains(it.statusName)) {
                    statuses.add(it)
                }
            }
            materials = statuses
        }
        // Refilling the list the adapter already holds, then calling notifyDataSetChanged, is what
        // redraws the RecyclerView.
        this.materials.addAll(materials)
        binding.recordCountText.text = getString(R.string.record_count, this.materials.size)
        adapter.notifyDataSetChanged()
    }

    /**
     * 设置收货申请数据
     */
    fun setMaterials(data: Array<ReceiveMaterial>) {
        // Each new result replaces both lists and then builds a new layout manager and adapter, so
        // no rows from earlier loads remain.
        materials.clear()
        materials.addAll(data)
        sourceMaterials.clear()
        sourceMaterials.addAll(materials)
        binding.recordCountText.text = getString(R.string.record_count, materials.size)
        val statuses = HashSet<String>()
        sourceMaterials.forEach { statuses.add(it.statusName) }
        statuses.forEach { if (!selectedStatuses.contains(it)) selectedStatuses.remove(it) }
        binding.orderList.layoutManager = LinearLayoutManager(this)
        // The adapter is given the materials field itself, not a copy, so later in-place refills
        // change what it shows.
        adapter = object : CommonRecyclerViewAdapter<ReceiveMaterial>(
            activeActivity,
            materials,
            R.layout.adapter_receive_material_list_order
        ) {
            override fun convert(viewHolder: ViewHolder, returnsOrder: ReceiveMaterial, position: Int) {
                viewHolder.setText(R.id.order_number_tv, returnsOrder.orderNumber)
                viewHolder.setText(R.id.status_name_tv, returnsOrder.statusName)
                // Wait-receipt rows are blue, rows being received are yellow, and any other
                // status, including done, is green.
                when (returnsOrder.statusName) {
                    getString(R.string.wait_receipt) -> {
                        viewHolder.setTextColorRes(R.id.status_name_tv, R.color.blue)
                        viewHolder.setBackgroundRes(R.id.status_name_tv, R.color.blue_alpha10)
                    }

                    getString(R.string.receipting) -> {
                        viewHolder.setTextColorRes(R.id.status_name_tv, R.color.yellow)
                        viewHolder.setBackgroundRes(R.id.status_name_tv, R.color.yellow_alpha10)
                    }

                    else -> {
                        viewHolder.setTextColorRes(R.id.status_name_tv, R.color.green)
                        viewHolder.setBackgroundRes(R.id.status_name_tv, R.color.green_alpha10)
                    }
                }
                viewHolder.setText(R.id.big_customers_name_tv, returnsOrder.inUserName)
                viewHolder.setText(R.id.warehouse_date_tv, returnsOrder.specifiedArriveTime)
                viewHolder.setText(R.id.create_order_date_date_tv, returnsOrder.createdDatetime)
                // Null or empty remarks are shown as "--".
                viewHolder.setText(R.id.remarks_tv, returnsOrder.remarks?.takeIf { it.isNotEmpty() }?.toString() ?: "--")
                // The held marker appears only on rows that have held quantities and are not yet
                // done.
                viewHolder.setVisible(
                    R.id.has_save_tv,
                    if (returnsOrder.isTempSave && returnsOrder.statusName != getString(R.string.done)) View.VISIBLE else View.GONE
                )
                // Done rows show only the detail button; all other rows show only the receive
                // button.
                viewHolder.setVisible(R.id.to_receipt_tv, if (returnsOrder.statusName != getString(R.string.done)) View.VISIBLE else View.GONE)
                viewHolder.setVisible(R.id.go_detail, if (returnsOrder.statusName == getString(R.string.done)) View.VISIBLE else View.GONE)
                viewHolder.setText(R.id.to_receipt_tv, getString(R.string.to_picking))
                viewHolder.setVisible(R.id.to_receipt_tv, if (returnsOrder.statusName == getString(R.string.done)) View.GONE else View.VISIBLE)
                // With area selection on, the row is remembered and its area is cleared first. If
                // no rules are loaded yet, a reload is requested instead of opening the picker;
                // otherwise the picker opens.
                val toReceiveListener = View.OnClickListener {
                    if (AppConfig.selectProductAreaOnReceive) {
                        selectedMaterial = returnsOrder
                        selectedMaterial?.let { material ->
                            material.productAreaUid = ""
                            material.productAreaName = ""
                            val rules = WarehouseJobRequests.Api.getProductAreaRules()
                            if (rules.isEmpty()) {
                                WarehouseJobRequests.Api.reloadProductAreaRules(activeActivity)
                            } else {
                                showFlowOutAreaDialog()
                            }
                        }
                    } else {
                        startReceiveActivity(returnsOrder)
                    }
                }
                val detailListener = View.OnClickListener {
                    startReceiveActivity(returnsOrder)
                }

                viewHolder.setOnClickListener(R.id.to_receipt_tv, toReceiveListener)
                viewHolder.setOnClickListener(R.id.go_detail, detailListener)
                // Tapping the whole row does the same as the button that row shows: detail for
                // done rows, receive for the others.
                viewHolder.setOnClickListener(R.id.root_ll, View.OnClickListener {
                    if (returnsOrder.statusName == getString(R.string.done)) {
                        detailListener.onClick(it)
                    } else {
                        toReceiveListener.onClick(it)
                    }
                })
            }
        }
        binding.orderList.adapter = adapter
    }

    /**
     * 开始收货
     */
    private fun startReceiveActivity(order: ReceiveMaterial?) {
        // A null order, such as when no row is remembered, opens nothing.
        order ?: return
        val intent = Intent(activeActivity, ReceiveMaterialActivity::class.java)
            .putExtra("pickingOrder", order)
        // The chosen request is passed whole in the "pickingOrder" extra.
        startActivityForResult(intent, 6663)
    }

    /**
     * 加载收货申请数据
     */
    fun loadReceiveMaterials() {
        // Returns nothing; the rows change only when an event passes new data to setMaterials.
        WarehouseJobRequests.Api.loadStockFlowRequestList(
            arrayOf(1, 3, 4), null, arrayOf(0, 1), startDate, endDate, 1)
    }

    /**
     * 标记临时保存的单据
     */
    private fun markTempSavedMaterials() {
        // All holds are queried with null filters, and each row is matched to holds by
        // purchaseOrderId == id.
        purchaseOrderItems = PurchaseOrderItemHoldDao.instance.queryHolds(null, null)
        sourceMaterials.forEach { material ->
            for (orderItem in purchaseOrderItems) {
                // compareTo ignores scale, so 0.00 counts as zero. Example: quantity 0.00 with
                // giftQuantity 1 flags the row. The first match breaks the loop, and flags are
                // only ever set, never cleared.
                if (orderItem.purchaseOrderId == material.id
                    && (orderItem.quantity!!.compareTo(BigDecimal.ZERO) != 0 || orderItem.giftQuantity!!.compareTo(BigDecimal.ZERO) != 0)
                ) {
                    material.isTempSave = true
                    break
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * 选择流出区域
     */
    private fun showFlowOutAreaDialog() {
        val rules = WarehouseJobRequests.Api.getProductAreaRules()
        // The picker lists the area names in rule order, with nothing preselected; its result
        // returns under request code 6661 with this title.
        if (ListUtil.isNotEmpty(rules)) {
            val rulesName = ArrayList<String>()
            rules.forEach { rule -> rulesName.add(rule.areaName) }
            ListActivityLauncher.startSingleSelectCommon(
                activeActivity,
                getString(R.string.select_flow_out_area),
                rulesName,
                ArrayList(),
                true
            )
        } else {
            // With no rules, receiving goes ahead after the toast, with the remembered row's area
            // left empty.
            showToastById(R.string.flow_in_area_null)
            startReceiveActivity(selectedMaterial)
        }
    }
}
