/*
 * Shows a list of return orders for a date range and filters it on the device by order-number
 * keyword and by status. requestMaterials sends a list request through WarehouseJobRequests, and
 * the orders come back as a -909 WarehouseJobEvent on the Otto bus. That load copies them into
 * allMaterials, rebuilds the adapter over displayedMaterials, then filterMaterials and
 * markTempSavedOrders run in that order. The date picker, status multi-select and scanner return
 * through onActivityResult or InputEvent, and each ends in a new request or a new filter pass.
 * Tapping a row opens ReceiveMaterialActivity with that order.
 */
package cn.valririo.www.android_phone_pos.returns_material

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.navigation.ListActivityLauncher
import app.navigation.PurchaseDateSettings
import app.navigation.WarehouseJobRequests
import app.repo.PurchaseOrderItemHoldDao
import app.ui.ScanLauncher
import cn.valririo.www.android_phone_pos.receive_material.ReceiveMaterialActivity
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

// 退货单列表
class ReturnsMaterialListActivity : WarehouseBaseActivity(), View.OnClickListener {

    /**
     * Inflated in onCreate; every other method assumes it is set.
     */
    private lateinit var viewBinding: ActivityReceiveMaterialListBinding
    /**
     * Created only in loadMaterialsFromServiceData. filterMaterials checks isInitialized, but
     * markTempSavedOrders does not, so it must run after a load.
     */
    lateinit var adapter: CommonRecyclerViewAdapter<ReceiveMaterial>
    /**
     * Both dates come from the intent or today's date in onCreate. They are replaced by the
     * date-picker result and sent with every requestMaterials call.
     */
    lateinit var startDate: String
    lateinit var endDate: String
    /**
     * This is the list instance handed to the adapter. It is cleared and refilled in place, never
     * reassigned, so the adapter keeps showing its current contents.
     */
    private var displayedMaterials: ArrayList<ReceiveMaterial> = ArrayList()
    /**
     * Full result of the last load, kept so each filter pass starts from the unfiltered data.
     */
    private var allMaterials: ArrayList<ReceiveMaterial> = ArrayList()
    private var purchaseOrderItems = ArrayList<PurchaseOrderItemHold>()
    var searchKeyword: String = ""
    private var selectedCustomers: ArrayList<String> = ArrayList()
    /**
     * Status names chosen in the multi-select screen. An empty list means no status filter is
     * applied.
     */
    private var selectedStatuses: ArrayList<String> = ArrayList()

    // 标记已临时保存的单据
    private fun markTempSavedOrders() {
        // Every hold is re-read on each call, and each hold is matched against all loaded
        // orders, so orders hidden by a filter are flagged too.
        purchaseOrderItems = PurchaseOrderItemHoldDao.instance.queryHolds(null, null)
        for (receiveMaterial in allMaterials) {
            for (hold in purchaseOrderItems) {
                if (hold.purchaseOrderId == receiveMaterial.id) {
                    // compareTo is used because BigDecimal.equals also compares scale. A hold of
                    // 0.00 gives compareTo 0 and counts as empty, while equals(ZERO) would be
                    // false.
                    val quantity = hold.quantity.compareTo(BigDecimal.ZERO)
                    val giftQuantity = hold.giftQuantity.compareTo(BigDecimal.ZERO)
                    if (quantity != 0 || giftQuantity != 0) {
                        receiveMaterial.isTempSave = true
                        // One hold with a non-zero quantity or gift quantity is enough, so the
                        // search for this order stops.
                        break
                    }
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    // 根据过滤条件更新显示的数据
    fun filterMaterials() {
        // The text watcher can fire before the first list has arrived, when no adapter exists yet.
        if (!this::adapter.isInitialized) return  // 未完成初始化时，直接返回

        displayedMaterials.clear()
        var filteredList = ArrayList<ReceiveMaterial>()

        // 根据订单号过滤
        if (TextUtils.isEmpty(searchKeyword)) {
            filteredList.addAll(allMaterials)
            viewBinding.clearIcon.visibility = View.INVISIBLE
        } else {
            viewBinding.clearIcon.visibility = View.VISIBLE
            for (item in allMaterials) {
                // Case-insensitive substring match, so the keyword "ab" matches order number
                // "XAB12".
                if (item.orderNumber.lowercase().contains(searchKeyword.lowercase()))
                    filteredList.add(item)
            }
        }

        // 根据单据状态过滤
        viewBinding.filterStatusText.text = getString(R.string.all_status)
        // The label falls back to "all status" unless some rows are left and at least one status
        // is selected.
        if (ListUtil.isNotEmpty(filteredList) && ListUtil.isNotEmpty(selectedStatuses)) {
            var statusText = ""
            for (status in selectedStatuses) {
                statusText += "$status/"
            }
            // Drops the trailing slash, so ["A","B"] builds "A/B/" and shows "A/B".
            statusText = statusText.substring(0, statusText.length - 1)
            viewBinding.filterStatusText.text = statusText

            val temp = ArrayList<ReceiveMaterial>()
            for (data in filteredList) {
                if (selectedStatuses.contains(data.statusName)) {
                    temp.add(data)
                }
            }
            filteredList = temp
        }

        // 保存结果并更新UI
        displayedMaterials.addAll(filteredList)
        // The count shows the filtered rows, not every loaded row.
        viewBinding.recordCountText.text = getString(R.string.record_count, displayedMaterials.size)
        adapter.notifyDataSetChanged()
    }

    // 从接口加载数据
    fun loadMaterialsFromServiceData(datas: Array<ReceiveMaterial>) {
        // 更新数据源，后续筛选在本地做
        displayedMaterials.clear()
        // The server array goes into displayedMaterials first and is then copied into
        // allMaterials, so both start out with the same rows.
        displayedMaterials.addAll(datas)
        allMaterials.clear()
        allMaterials.addAll(displayedMaterials)
        viewBinding.recordCountText.text = getString(R.string.record_count, displayedMaterials.size)

        // 单据状态筛选数据更新
        val statusSet = HashSet<String>()
        for (item in allMaterials) {
            statusSet.add(item.statusName)
        }
        for (status in statusSet) {
            if (!selectedStatuses.contains(status)) {
                selectedStatuses.remove(status)
            }
        }

        // 初始化适配器
        viewBinding.orderList.layoutManager = LinearLayoutManager(this)
        // A new adapter is built on every load, always bound to the same displayedMaterials
        // instance.
        adapter = object :
            CommonRecyclerViewAdapter<ReceiveMaterial>(activeActivity, displayedMaterials, R.layout.adapter_receive_material_list_order) {
            override fun convert(viewHolder: ViewHolder, receiveMaterial: ReceiveMaterial, position: Int) {
                // 订单号
                viewHolder.setText(R.id.order_number_tv, receiveMaterial.orderNumber)

                // 状态名称
                viewHolder.setText(R.id.status_name_tv, receiveMaterial.statusName)
                // Statuses are matched against localized strings. "Waiting for receipt" is blue,
                // "receipting" is yellow, and any other status, including unknown ones, is green.
                if (receiveMaterial.statusName.equals(getString(R.string.wait_receipt))) {
                    viewHolder.setTextColorRes(R.id.status_name_tv, R.color.blue)
                    viewHolder.setBackgroundRes(R.id.status_name_tv, R.color.blue_alpha10)
                } else if (receiveMaterial.statusName.equals(getString(R.string.receipting))) {
                    viewHolder.setTextColorRes(R.id.status_name_tv, R.color.yellow)
                    viewHolder.setBackgroundRes(R.id.status_name_tv, R.color.yellow_alpha10)
                } else {
                    viewHolder.setTextColorRes(R.id.status_name_tv, R.color.green)
                    viewHolder.setBackgroundRes(R.id.status_name_tv, R.color.green_alpha10)
                }

                // 发货客户
                viewHolder.setText(R.id.big_customers_name_tv, receiveMaterial.inUserName)

                // 指定到货时间
                viewHolder.setText(R.id.warehouse_date_tv, receiveMaterial.specifiedArriveTime)
                viewHolder.setVisible(R.id.specified_arrive_time, View.GONE)

                // 订单创建时间
                viewHolder.setText(R.id.create_order_date_date_tv, receiveMaterial.createdDatetime)

                //备注
                viewHolder.setText(
                    R.id.remarks_tv, if (receiveMaterial.remarks == null || receiveMaterial.remarks.isEmpty()) "--" else receiveMaterial.remarks.toString()
                )

                // 临时保存单据状态显示控制
                viewHolder.setVisible(R.id.has_save_tv, if (receiveMaterial.isTempSave && !receiveMaterial.statusName.equals(getString(R.string.done))) View.VISIBLE else View.GONE)
                viewHolder.setVisible(R.id.to_receipt_tv, if (!receiveMaterial.statusName.equals(getString(R.string.done))) View.VISIBLE else View.GONE)
                viewHolder.setVisible(R.id.go_detail, if (receiveMaterial.statusName.equals(getString(R.string.done))) View.VISIBLE else View.GONE)
                // 收货按钮文字
                viewHolder.setText(R.id.to_receipt_tv, getString(R.string.to_receipt))
                // 收货按钮显示控制
                viewHolder.setVisible(
                    R.id.to_receipt_tv, if (receiveMaterial.statusName.equals(getString(R.string.done))) View.GONE else View.VISIBLE
                )

                // 点击事件
                val onClickListener = View.OnClickListener {
                    // The order is passed whole as the "pickingOrder" extra with request code
                    // 6663.
                    startActivityForResult(Intent(activeActivity, ReceiveMaterialActivity::class.java)
                        .putExtra("pickingOrder", receiveMaterial), 6663)
                }
                viewHolder.setOnClickListener(R.id.to_receipt_tv, onClickListener)
                viewHolder.setOnClickListener(R.id.go_detail, onClickListener)
                // The button, the detail link and the whole row all open the same screen.
                viewHolder.setOnClickListener(R.id.root_ll, onClickListener)
            }
        }
        viewBinding.orderList.adapter = adapter
    }

    @Subscribe
    fun onActivityLifeEvent(event: ActivityLifeEvent) {
        // Types 1 and 2 set scanLocked and type 0 clears it. Any other type leaves it unchanged.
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
            // 扫码结果
            58 -> {
                if (resultCode == RESULT_OK) {
                    // Setting the text fires the text watcher, so a scanned code filters the list
                    // at once.
                    viewBinding.orderNumberInput.setText(data!!.getStringExtra("qrCode"))
                }
            }
            // 日期选择结果
            100 -> {
                if (resultCode == RESULT_OK) {
                    // If either date extra is missing, the !! throws instead of keeping the old
                    // range.
                    startDate = data!!.getStringExtra("startDate")!!
                    endDate = data.getStringExtra("endDate")!!
                    viewBinding.makeDateText.text = getString(R.string.make_date, startDate, endDate)
                    // A new range needs a server fetch, because filtering only narrows rows that
                    // are already loaded.
                    requestMaterials()
                }
            }
            // 状态或客户筛选结果
            6661 -> {
                if (resultCode == RESULT_OK) {
                    val title = data?.getStringExtra("title")
                    // Both multi-select results share request code 6661 and are told apart only by
                    // the returned title string.
                    if (title == getString(R.string.select_picking_status)) {
                        selectedStatuses = data?.getSerializableExtra("select_data") as ArrayList<String>
                        filterMaterials()
                    } else if (title == getString(R.string.big_customers)) {
                        selectedCustomers = data?.getSerializableExtra("select_data") as ArrayList<String>
                        filterMaterials()
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            // The emptied input reaches the watcher as an empty keyword, so every loaded order
            // shows again.
            R.id.clear_iv -> viewBinding.orderNumberInput.setText("")
            R.id.make_date_tv -> ListActivityLauncher.startDatePicker(
                activeActivity, startDate, endDate
            )  // 制单日期

            R.id.filter_status_tv -> {  // 单据状态筛选
                // The options are the distinct statuses of the loaded orders, so a status with no
                // orders cannot be picked.
                val allStatus = HashSet<String>()
                for (material in allMaterials) {
                    allStatus.add(material.statusName)
                }
                ListActivityLauncher.startMultiSelectCommon(activeActivity, getString(R.string.select_picking_status), allStatus.toList(), selectedStatuses)
            }

            R.id.filter_tv -> {
                // This reuses the status filter handler by clicking its view.
                viewBinding.filterStatusText.performClick()
            }
            R.id.scan_ll -> ScanLauncher.startScan(this, 0)
            R.id.right_tv -> {
                // The same date range is passed on to the unclaimed-list screen.
                ListActivityLauncher.startReturnsMaterialUnclaimedList(this, startDate, endDate)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = ActivityReceiveMaterialListBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        registerBus()
        // Without the extra, the empty default list stays and no status filter applies.
        selectedStatuses =
            intent.getSerializableExtra("select_status") as ArrayList<String>? ?: selectedStatuses

        // With no extras, both ends of the range are the same day from getFetureDate(0).
        startDate = intent.getStringExtra("start_date") ?: DateUtil2.getFetureDate(0)
        endDate = intent.getStringExtra("end_date") ?: DateUtil2.getFetureDate(0)
        viewBinding.titleText.text = getString(R.string.returns_materail_request_title)

        registerBus()
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        // Only type 0 input is taken, and only when isScanThrottled reports false.
        if (event.type == 0 && !isScanThrottled()) {
            if (event.data != null) {
                viewBinding.orderNumberInput.setText(event.data)
                // Selecting the text lets the next scan replace it instead of appending.
                viewBinding.orderNumberInput.selectAll()
            }
        }
    }

    // 加载待收货列表
    @Subscribe
    fun onWarehouseJobEvent(event: WarehouseJobEvent) {
        when (event.type) {
            -909 -> {
                // 加载列表
                loadMaterialsFromServiceData(event.receiveMaterials.toTypedArray())
                // Order matters. Loading creates the adapter, filtering applies the current
                // keyword and statuses, and the temp-save marks are applied last.
                filterMaterials()
                markTempSavedOrders()
            }

            // A request returned (ReceiveMaterialActivity committed it): the list is fetched again.
            -907 -> requestMaterials()

            -908 -> {
                // The count from a -908 event is shown on the right-hand text, which opens the
                // unclaimed list.
                viewBinding.rightText.text = getString(R.string.can_receive_picking, event.count.toString())
            }
        }
    }

    /**
     * Listeners, the first fetch and the text watcher are set up on first window focus, after
     * onCreate has set the dates.
     */
    override fun onFirstWindowFocus(): Boolean {
        viewBinding.makeDateText.text = getString(R.string.make_date, startDate, endDate)

        viewBinding.backIcon.setOnClickListener(this)
        viewBinding.makeDateText.setOnClickListener(this)
        viewBinding.filterStatusText.setOnClickListener(this)
        viewBinding.filterText.setOnClickListener(this)
        viewBinding.scanLayout.setOnClickListener(this)
        viewBinding.clearIcon.setOnClickListener(this)
        viewBinding.createLayout.setOnClickListener(this)
        viewBinding.rightText.setOnClickListener(this)
        requestMaterials()

        // This request differs from requestMaterials: its type array is [1], its last argument is
        // 0, and its dates come from PurchaseDateSettings, not from the on-screen range.
        WarehouseJobRequests.Api.loadStockFlowRequestList(arrayOf(1), null, arrayOf(2), PurchaseDateSettings.getPurchaseStartDate(), PurchaseDateSettings.getPurchaseEndDate(), 0)

        // The watcher is added after the first request, and each edit stores the keyword and
        // filters again.
        viewBinding.orderNumberInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                searchKeyword = s.toString()
                filterMaterials()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        return super.onFirstWindowFocus()
    }

    // 请求待收货单据列表
    fun requestMaterials() {
        // No return value is used here. The list reaches the screen only when onWarehouseJobEvent
        // receives a -909 event.
        WarehouseJobRequests.Api.loadStockFlowRequestList(arrayOf(1,3,4), null, arrayOf(2), startDate, endDate, 1)
    }

    companion object
}
