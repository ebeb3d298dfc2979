/*
 * Lists returns orders fetched from the server for a date range, lets the user narrow them by
 * search text, customer and status, and starts receiving an order after a confirmation dialog.
 * Each successful load replaces allOrders, builds a new adapter over displayedOrders, reapplies
 * the current filters and then flags orders that have non-zero local holds. Once the adapter
 * exists, applyFilters rebuilds displayedOrders from allOrders, so one filter change never narrows
 * an earlier filtered result. Filter choices, the date range and scanned codes come back through
 * onActivityResult or bus events, and each ends in applyFilters or a new fetchReturnList. The
 * first load and all click and text listeners are set up in onFirstWindowFocus, not onCreate.
 */
package cn.valririo.www.android_phone_pos.sales_returns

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
import app.config.UserSession
import app.navigation.ListActivityLauncher
import app.repo.PurchaseOrderItemHoldDao
import app.ui.ScanLauncher
import app.ui.ActivityNavigator
import cn.valririo.www.android_phone_pos.PopFlowRequestSelect
import cn.valririo.www.android_phone_pos.WarehouseBaseActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment.DialogCallback
import cn.valririo.www.android_phone_pos.databinding.ActivityReturnsListBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.warehose.PickingOrder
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

class ReturnsUnclaimedListActivity : WarehouseBaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityReturnsListBinding

    /**
     * Rows the adapter shows; applyFilters clears and refills this list from allOrders after each
     * filter change.
     */
    private val displayedOrders = ArrayList<ReturnsOrder>()
    /**
     * Full result of the last fetch; the source for filtering and for the customer and status
     * choices offered in onClick.
     */
    private val allOrders = ArrayList<ReturnsOrder>()
    /**
     * Replaced on each refreshTempSaveState call with the holds read from
     * PurchaseOrderItemHoldDao.
     */
    private var holds = ArrayList<PurchaseOrderItemHold>()
    /**
     * Current search text, set by the TextWatcher; empty means no keyword filter and hides
     * clearIv.
     */
    private var searchKeyword: String = ""
    /**
     * Customer names matched exactly against enterpriseName; empty means all customers are shown.
     */
    private var selectedCustomers = ArrayList<String>()
    /**
     * Status names matched exactly against statusName; may be preset by the select_status intent
     * extra in onCreate.
     */
    private var selectedStatuses = ArrayList<String>()
    lateinit var adapter: CommonRecyclerViewAdapter<ReturnsOrder>
    /**
     * Date strings sent as the fetch range; set in onCreate and replaced by the date-picker
     * result.
     */
    lateinit var startDate: String
    lateinit var endDate: String

    /**
     * Loads returns orders from the server for the current date range and the given status codes,
     * showing a loading indicator on activity that either callback dismisses.
     */
    private fun fetchReturnList(activity: BaseActivity, statusList: Array<Int>) {
        val url = ApiConfig.buildUrl(
            ApiConfig.host, "pos/v1/EnterpriseWarehouse/GetProductRequestSplitReturnList")
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["statusList"] = statusList
        // Each date becomes a whole-day bound: a startDate D is sent as "D 00:00:00" and an
        // endDate E as "E 23:59:59".
        params["beginTime"] = "$startDate 00:00:00"
        params["endTime"] = "$endDate 23:59:59"
        // Only page 1 with a page size of 3000 is requested, so one fetch asks for at most 3000
        // orders.
        params["pageIndex"] = 1
        params["pageSize"] = 3000
        //增加已认领参数
        params["claimed"] = 0
        val request = ApiRequest<Any>(
            url,
            params,
            Array<ReturnsOrder>::class.java,
            "pos/v1/EnterpriseWarehouse/GetProductRequestSplitReturnList",
            object : ApiCallback {
                override fun success(response: ApiRespondData<*>?) {
                    if (response!!.isSuccess) {
                        // The result is cast to the array type given as the request's response
                        // class.
                        val returnsOrder = response.result as Array<ReturnsOrder>
                        // The order matters here. setReturnsOrders creates the adapter, and
                        // applyFilters returns early until it exists. refreshTempSaveState flags
                        // all loaded orders and redraws the list.
                        setReturnsOrders(returnsOrder)
                        applyFilters()

                        refreshTempSaveState()
                    } else {
                        // On a failed result the lists and adapter stay as they were; only the
                        // error text is shown.
                        ManagerApp.getInstance().showToast(response.getAllErrorMessage())
                    }
                    activity.dismissLoading()
                }

                override fun error(response: ApiRespondData<*>?) {
                    // The toast falls back to the net_error_warning string when the message is
                    // empty or null.
                    val msg = response!!.message
                    ManagerApp.getInstance().showToast(
                        if (TextUtils.isEmpty(msg)
                        ) ManagerApp.getInstance().getString(R.string.net_error_warning) else msg
                    )
                    activity.dismissLoading()
                }
            })
        ManagerApp.getRequestQueue().add(request)
        // The tag is the same endpoint path given to the request.
        addRequestTag("pos/v1/EnterpriseWarehouse/GetProductRequestSplitReturnList")
        activity.showLoading()
    }

    /**
     * Flags a loaded order as temp-saved when any hold with its id has a non-zero quantity or
     * giftQuantity. compareTo is used so that a zero with a different scale, such as 0.00, still
     * counts as zero. The flag is only ever set here, never cleared.
     */
    private fun refreshTempSaveState() {
        holds = PurchaseOrderItemHoldDao.instance.queryHolds(null, null)
        for (order in allOrders) {
            for (hold in holds) {
                if (hold.purchaseOrderId == order.id && (hold.quantity.compareTo(
                        BigDecimal.ZERO
                    ) != 0 ||
                            hold.giftQuantity.compareTo(BigDecimal.ZERO) != 0)
                ) {
                    //有暂存数据，需要高亮显示
                    order.isTempSave = true
                    break
                }
            }
        }
        // adapter is lateinit, so this call needs a first successful load to have run
        // setReturnsOrders.
        adapter.notifyDataSetChanged()
    }

    /**
     * Asks the server to receive one returns order for the current cashier. On success this screen
     * closes with RESULT_OK and opens ReturnsActivity for the order; on failure a dialog explains
     * and the list reloads. Called from ReceiveConfirmCallback after the user confirms.
     */
    fun receiveOrder(order: ReturnsOrder) {
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        // ids is a one-element array holding only this order's id.
        params["ids"] = arrayOf(order.id)
        params["cashierUid"] = UserSession.getCashierUid()
        val url = ApiConfig.buildUrl(
            ApiConfig.host, "pos/v1/EnterpriseWarehouse/ReceiveReturnOrder"
        )
        val returnReceiveRequest = ApiRequest<Any>(
            url, params,
            Array<PickingOrder>::class.java, "pos/v1/EnterpriseWarehouse/ReceiveReturnOrder",
            object : ApiCallback {
                override fun success(response: ApiRespondData<*>?) {
                    // The WarehouseJobEvent is posted whenever the success callback runs, before
                    // isSuccess is checked, so subscribers also hear about rejected results.
                    BusProvider.getInstance().post(
                        WarehouseJobEvent().apply {
                            type = -889
                        }
                    )
                    if (response!!.isSuccess) {
                        showToastById(R.string.receive_success)
                        setResult(RESULT_OK)
                        finish()

                        startActivityForResult(
                            ActivityNavigator.intentFor(activeActivity, ReturnsActivity::class.java).putExtra("returnsOrder", order),
                            REQUEST_PREPARED_ORDER_DETAIL
                        )
                    } else {
                        showToast(response.getAllErrorMessage())
                        // The first button is hidden, leaving only the acknowledge button;
                        // DismissDialogCallback does nothing, so closing the dialog has no further
                        // effect.
                        val popFlowRequestSelect = PopFlowRequestSelect().apply {
                            setHideFirstButton(true)
                        }
                        val msg = getString(R.string.receive_fail) + " \n" + getString(
                            R.string.receive_sales_order_tips, order.productRequestOrderNumber
                        )
                        popFlowRequestSelect.configureDialog(
                            msg,
                            "",
                            getString(R.string.i_known)
                        )
                        popFlowRequestSelect.show(activeActivity)
                        popFlowRequestSelect.setCallback(DismissDialogCallback())

                        // Reloads with status codes 1 to 5, while the other loads in this class
                        // pass 1, 2, 4 and 5.
                        fetchReturnList(activeActivity, arrayOf(1, 2, 3, 4, 5))
                    }

                    // Runs on both branches to dismiss the indicator shown at the end of
                    // receiveOrder.
                    dismissLoading()
                }

                override fun error(response: ApiRespondData<*>?) {
                    val msg = response!!.message
                    ManagerApp.getInstance().showToast(
                        if (TextUtils.isEmpty(msg)) ManagerApp.getInstance()
                            .getString(R.string.net_error_warning) else msg
                    )
                    dismissLoading()
                }
            })
        ManagerApp.getRequestQueue().add(returnReceiveRequest)
        addRequestTag("pos/v1/EnterpriseWarehouse/ReceiveReturnOrder")
        showLoading()
    }

    /**
     * Filters by keyword, then customers, then statuses, updates the filter labels and record
     * count, and redraws. Returns at once until setReturnsOrders has created the adapter, so text
     * or filter choices made before the first load only take effect when that load calls this
     * method.
     */
    fun applyFilters() {
        if (!::adapter.isInitialized) {
            return
        }
        displayedOrders.clear()

        var sourceOrders = ArrayList<ReturnsOrder>()

        // 应用搜索关键字
        if (searchKeyword.isEmpty()) {
            sourceOrders.addAll(allOrders)
            binding.clearIv.visibility = View.INVISIBLE
        } else {
            binding.clearIv.visibility = View.VISIBLE
            //搜索单号：拍单号或采购单号
            allOrders.forEach { order ->
                if (order.productRequestOrderNumber.lowercase(Locale.getDefault())
                        .contains(searchKeyword.lowercase(Locale.getDefault())) || order.orderNumber
                        .lowercase(Locale.getDefault()).contains(searchKeyword.lowercase(Locale.getDefault()))
                ) {
                    sourceOrders.add(order)
                }
            }
        }

        //作为过滤的结果，先默认不显示客户交
        binding.filterTv.text = getString(R.string.big_customers_all)
        //作为过滤的结果，先默认不显示状态
        binding.filterStatusTv.text = getString(R.string.all_status)

        // When the keyword leaves no orders, the customer and status steps and their label updates
        // are skipped, so the labels keep the defaults set just above and the list ends up empty.
        if (ListUtil.isNotEmpty(sourceOrders)) {
            //渲染 app筛选客户
            when {
                // The label shows the all-customers text for none, the chosen name for one, and
                // the big_customers_unit text with the count for two or more.
                selectedCustomers.size == 0 -> {
                    //显示所有客户交
                    binding.filterTv.text = getString(R.string.big_customers_all)
                    binding.filterTv.setTextColor(resources.getColor(R.color.gray01))
                }

                selectedCustomers.size == 1 -> {
                    //客户
                    binding.filterTv.text = selectedCustomers[0]
                    binding.filterTv.setTextColor(resources.getColor(R.color.pp_blue))
                }

                else -> {
                    //客户 (2)
                    binding.filterTv.text = getString(
                        R.string.big_customers_unit,
                        selectedCustomers.size.toString()
                    )
                    binding.filterTv.setTextColor(resources.getColor(R.color.pp_blue))
                }
            }

            //根据所选客户筛选
            if (ListUtil.isNotEmpty(selectedCustomers)) {
                val filteredOrders = ArrayList<ReturnsOrder>()
                // An order is kept only when its enterpriseName equals one of the chosen names
                // exactly.
                sourceOrders.forEach { order ->
                    if (selectedCustomers.contains(order.enterpriseName)) {
                        filteredOrders.add(order)
                    }
                }
                sourceOrders = filteredOrders
            }

            //根据状态筛选出需要的调拨单
            if (ListUtil.isNotEmpty(selectedStatuses)) {
                //更新状态筛选
                var filterStatusTxt = ""
                // Joins the chosen names with "/": ["A", "B"] builds "A/B/" and the substring
                // drops the trailing slash to give "A/B". The list is non-empty here, so there is
                // always a character to drop.
                selectedStatuses.forEach { status ->
                    filterStatusTxt = "$filterStatusTxt$status/"
                }
                filterStatusTxt = filterStatusTxt.substring(0, filterStatusTxt.length - 1)
                binding.filterStatusTv.text = filterStatusTxt

                val filteredOrders = ArrayList<ReturnsOrder>()
                sourceOrders.forEach { order ->
                    if (selectedStatuses.contains(order.statusName)) {
                        filteredOrders.add(order)
                    }
                }
                sourceOrders = filteredOrders
            }

        }

        displayedOrders.addAll(sourceOrders)

        // The count is of the filtered rows, not of allOrders.
        binding.recordCountTv.text =
            getString(R.string.record_count, displayedOrders.size)

        adapter.notifyDataSetChanged()
    }

    /**
     * Replaces both lists with a fresh load and creates a new adapter over displayedOrders; each
     * call sets a new layout manager and adapter on orderRv.
     */
    fun setReturnsOrders(datas: Array<ReturnsOrder>) {
        displayedOrders.clear()
        displayedOrders.addAll(datas)
        allOrders.clear()
        allOrders.addAll(displayedOrders)
        binding.recordCountTv.text = getString(R.string.record_count, displayedOrders.size)

        binding.orderRv.setLayoutManager(LinearLayoutManager(this@ReturnsUnclaimedListActivity))
        adapter = object : CommonRecyclerViewAdapter<ReturnsOrder>(
            activeActivity, displayedOrders, R.layout.adapter_returns_list_order
        ) {
            // Binds one row: numbers, status with a color chosen by its text, customer, date,
            // remarks, the temp-save badge and the action views.
            override fun convert(holder: ViewHolder, it: ReturnsOrder, position: Int) {
                holder.setText(R.id.order_number_tv, it.productRequestOrderNumber)
                holder.setText(R.id.status_name_tv, it.statusName)
                //初始化UI
                if (it.statusName.equals(getString(R.string.wait_receipt))) {
                    holder.setTextColorRes(
                        R.id.status_name_tv,
                        R.color.blue
                    )
                    holder.setBackgroundRes(
                        R.id.status_name_tv,
                        R.color.blue_alpha10
                    )
                } else if (it.statusName.equals(getString(R.string.receipting))) {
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
                        R.id.status_name_tv, R.color.green
                    )
                    holder.setBackgroundRes(
                        R.id.status_name_tv, R.color.green_alpha10
                    )
                }
                holder.setText(R.id.big_customers_name_tv, it.enterpriseName)
                holder.setText(R.id.warehouse_date_tv, it.createDatetime)
                holder.setText(
                    R.id.remarks_tv,
                    if (TextUtils.isEmpty(it.remarks)) "--" else it.remarks
                )

                //判断是否已暂存
                val isHasTempSave: Boolean = it.isTempSave && !it.statusName.equals(
                    getString(R.string.done)
                )
                //判断是否已完成
                val isDone: Boolean = !it.statusName.equals(getString(R.string.done))
                //暂存
                holder.setVisible(
                    R.id.has_save_tv,
                    if (isHasTempSave) View.VISIBLE else View.GONE
                )
                //点击文字去收货
                holder.setVisible(
                    R.id.to_receipt_tv,
                    if (isDone) View.VISIBLE else View.GONE
                )
                //判断是否已完成 已完成展示
                holder.setVisible(
                    R.id.go_detail,
                    if (isDone) View.GONE else View.VISIBLE
                )
                // go_print is hidden for every row.
                holder.setVisible(R.id.go_print, View.GONE)

                holder.setText(
                    R.id.to_receipt_tv,
                    getString(R.string.to_receive)
                )

                // All three click targets share this listener, so tapping the row, to_receipt_tv
                // or go_detail opens the same receive confirmation, whatever the status.
                val listener = View.OnClickListener { view ->
                    showReceiveConfirm(this@ReturnsUnclaimedListActivity, it, view)
                }
                holder.setOnClickListener(R.id.to_receipt_tv, listener)
                holder.setOnClickListener(R.id.go_detail, listener)
                holder.setOnClickListener(R.id.root_ll, listener)
            }

            // Shows a dialog naming the order; confirming it calls receiveOrder through
            // ReceiveConfirmCallback.
            private fun showReceiveConfirm(
                activity: ReturnsUnclaimedListActivity,
                returnsOrder: ReturnsOrder,
                v: View
            ) {
                val popFlowRequestSelect = PopFlowRequestSelect()
                val msg = activity.getString(
                    R.string.receive_sales_order_and_distribution_tips,
                    returnsOrder.productRequestOrderNumber
                )
                popFlowRequestSelect.configureDialog(
                    msg,
                    "",
                    activity.getString(R.string.confirm_receive_and_picking)
                )
                popFlowRequestSelect.show(activity.activeActivity)
                // The callback carries the activity and order so that a confirm can reach
                // receiveOrder.
                popFlowRequestSelect.setCallback(
                    ReceiveConfirmCallback(
                        activity,
                        returnsOrder
                    )
                )
            }
        }
        binding.orderRv.setAdapter(adapter)
    }

    companion object {
        /**
         * Request code shared by the ReturnsActivity and CreateOrderActivity launches; the result
         * code then decides between a reload and a temp-save refresh.
         */
        private const val REQUEST_PREPARED_ORDER_DETAIL = 6667
    }

    @Subscribe
    fun onActivityLifeEvent(lifeEvent: ActivityLifeEvent) {
        // Types 1 and 2 lock scanning and type 0 unlocks it; any other type leaves scanLocked as
        // it is.
        if (lifeEvent.type == 1) {
            scanLocked = true
        } else if (lifeEvent.type == 0) {
            scanLocked = false
        } else if (lifeEvent.type == 2) {
            scanLocked = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // RESULT_OK reloads from the server; any other result only re-reads local holds, which
            // needs the adapter to exist.
            REQUEST_PREPARED_ORDER_DETAIL -> {
                if (resultCode == RESULT_OK) {
                    fetchReturnList(
                        this, arrayOf(
                            1, 2, 4, 5
                        )
                    )
                } else {
                    refreshTempSaveState()
                }
            }
            // Result of a multi-select screen: the returned title tells which filter was edited,
            // and the chosen list replaces the old selection. A title matching neither leaves both
            // filters unchanged.
            6661 -> {
                if (resultCode == RESULT_OK) {
                    val title = data?.getStringExtra("title")
                    if (title == getString(R.string.select_picking_status)) {
                        selectedStatuses =
                            data?.getSerializableExtra("select_data") as ArrayList<String>
                        applyFilters()
                    } else if (title == getString(R.string.big_customers)) {
                        selectedCustomers =
                            data?.getSerializableExtra("select_data") as ArrayList<String>
                        applyFilters()
                    }
                }
            }
            // Date range result: both extras are required, since !! throws if either is missing;
            // the new range is shown and the list reloaded.
            100 -> {
                if (resultCode == RESULT_OK) {
                    startDate = data?.getStringExtra("startDate")!!
                    endDate = data?.getStringExtra("endDate")!!
                    binding.makeDateTv.text =
                        getString(
                            R.string.make_date, startDate,
                            endDate
                        )

                    fetchReturnList(
                        this, arrayOf(
                            1, 2, 4, 5
                        )
                    )
                }
            }
            // Scan result: setting the search text fires the TextWatcher, which filters the list
            // by the scanned code.
            58 -> {
                if (resultCode == RESULT_OK) {
                    binding.orderNumberEt.setText(data!!.getStringExtra("qrCode"))
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back_iv -> {
                finish()
            }

            R.id.filter_status_tv -> {
                // Offers each distinct status name of all loaded orders, not only the shown ones;
                // the HashSet leaves their order unspecified.
                val statuses = HashSet<String>()
                allOrders.forEach {
                    statuses.add(it.statusName)
                }
                ListActivityLauncher.startMultiSelectCommon(
                    activeActivity,
                    getString(R.string.select_picking_status),
                    statuses.toList(), selectedStatuses
                )
            }

            R.id.filter_tv -> {
                // Offers each distinct enterpriseName from allOrders, with the current selection
                // passed along.
                val customerUids = HashSet<String>()
                allOrders.forEach {
                    customerUids.add(it.enterpriseName)
                }
                ListActivityLauncher.startMultiSelectCommon(
                    activeActivity,
                    getString(R.string.big_customers),
                    customerUids.toList(), selectedCustomers
                )
            }

            R.id.make_date_tv -> {
                ListActivityLauncher.startDatePicker(
                    activeActivity,
                    startDate,
                    endDate
                )
            }

            R.id.scan_ll -> {
                ScanLauncher.startScan(this, 0)
            }

            R.id.clear_iv -> {
                // Clearing the text fires the TextWatcher, which empties searchKeyword and
                // reapplies the filters.
                binding.orderNumberEt.setText("")
            }

            R.id.create_ll -> {
                // Uses the same request code as the ReturnsActivity launch, so returning RESULT_OK
                // reloads the list.
                startActivityForResult(
                    ActivityNavigator.intentFor(activeActivity, CreateOrderActivity::class.java),
                    REQUEST_PREPARED_ORDER_DETAIL
                )
            }

        }
    }

    /**
     * Reads optional start values from the intent; the first load waits until onFirstWindowFocus.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReturnsListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBus()

        // Keeps the empty selection when select_status is absent.
        selectedStatuses =
            (intent.getSerializableExtra("select_status") ?: selectedStatuses) as ArrayList<String>

        // Both dates default to DateUtil2.getFetureDate(0) when the extras are absent.
        startDate = intent.getStringExtra("start_date") ?: DateUtil2.getFetureDate(0)
        endDate = intent.getStringExtra("end_date") ?: DateUtil2.getFetureDate(0)

        findViewById<TextView>(R.id.title_tv).text =
            getString(R.string.receive_returns_order_title)
        registerBus()
    }

    /**
     * Dialog callback with no actions, used for the failure notice in receiveOrder.
     */
    class DismissDialogCallback : DialogCallback {
        override fun onConfirm() {
        }

        override fun onNegative(data: Intent?) {
        }

        override fun onConfirm(data: Intent?) {
        }
    }

    @Subscribe
    fun onInputEvent(inputEvent: InputEvent) {
        // Only type 0 events are used, and only while isScanThrottled returns false.
        if (inputEvent.type == 0 && !isScanThrottled()) {
            if (inputEvent.data != null) {
                // The new text fires the TextWatcher and so refilters the list.
                binding.orderNumberEt.setText(inputEvent.data)
                binding.orderNumberEt.selectAll()
            }
        }
    }

    /**
     * Sets up what the screen needs once the window has focus: the date label, click listeners,
     * the first fetch and the search watcher.
     */
    override fun onFirstWindowFocus(): Boolean {
        binding.makeDateTv.text =
            getString(
                R.string.warehouse_apply_date, startDate,
                endDate
            )

        findViewById<View>(R.id.back_iv).setOnClickListener(this)
        binding.makeDateTv.setOnClickListener(this)
        binding.filterStatusTv.setOnClickListener(this)
        binding.filterTv.setOnClickListener(this)
        binding.scanLl.setOnClickListener(this)
        binding.clearIv.setOnClickListener(this)
        binding.createLl.setOnClickListener(this)

        // applyFilters ignores text typed before this load creates the adapter; the load's own
        // applyFilters call then applies it.
        fetchReturnList(
            this, arrayOf(
                1, 2, 4, 5
            )
        )

        binding.orderNumberEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit stores the whole text and refilters from allOrders.
                searchKeyword = s.toString()
                applyFilters()
            }
        })
        return super.onFirstWindowFocus()
    }
}
