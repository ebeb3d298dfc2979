/*
 * Holds the small callback, listener, task and comparator classes used by the table screen, each
 * built around a shared TableHelper, its main view and its order service. The factories hand out a
 * new status, data-client or order service each time they are invoked. Ticket data flows from
 * TicketApi through TicketAddTask into OrderItemDao and TicketItemTable, and a table-fee line is
 * appended to the items. The dialog listeners route user choices to clearing, printing, warning or
 * host reconnection, and table exchange always ends by restarting the helper's refresh timer.
 */
package evvovel

import android.content.Intent
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragmentV2
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment.DialogCallback
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketAdd
import cn.valririo.www.vo.SdkTicketAddItem
import callback.ApiCallback
import app.repo.DbDataManager
import app.repo.OrderItemDao
import app.repo.TicketItemTable
import app.config.AppConfig
import app.config.UserSession
import host.HostConnection
import app.api.CustomerApi
import api.TicketApi
import host.HostDataClient
import service.TableOrderService
import service.TableStatusService
import app.ui.ActivityNavigator
import java.util.ArrayList
import java.util.Comparator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppSettings
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelTableAdapter
import dao.OrderDao
import app.repo.CashierTableDao
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelInChargeTablesEditActivity
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelRFIDBindingActivity
import cn.valririo.www.android_phone_pos.activity.evvoVel.PopEvvoVelTableShowInfoSettingActivity

/**
 * Each factory is a no-argument function type, so invoking it returns a new service instance
 * rather than a shared one.
 */
class StatusServiceFactory : () -> TableStatusService {
    override fun invoke(): TableStatusService {
        return TableStatusService()
    }
}

class SellingControllerFactory : () -> HostDataClient {
    override fun invoke(): HostDataClient {
        return HostDataClient()
    }
}

class ServiceFactory : () -> TableOrderService {
    override fun invoke(): TableOrderService {
        return TableOrderService()
    }
}

/**
 * Receives the result code and message of a table status request; the loading dialog is dismissed
 * first, whatever the outcome.
 */
class TableStatusCallback(
    private val helper: TableHelper,
    private val table: SdkRestaurantTable,
    private val status: TableStatus
) : (Int, String) -> Unit {
    fun handleResult(code: Int, errorMsg: String) {
        helper.mainView.dismissLoading()
        // The view may have closed while the request ran, so nothing is shown or navigated unless
        // it is still active.
        if (helper.mainView.isActive()) {
            // Code 0 opens the table status screen with the status uid and passes the message
            // along; any other code shows the message in a dialog with only a confirm button.
            if (code == 0) {
                ActivityNavigator.goToTableStatus(
                    helper.mainView,
                    table,
                    status.uid,
                    null,
                    errorMsg
                )
            } else {
                var dialog: WarningDialogFragment = WarningDialogFragment.newInstance(errorMsg)
                dialog.setOnlyConfirm(true)
                dialog.show(helper.mainView)
            }
        }
    }

    public override fun invoke(code: Int, errorMsg: String) {
        handleResult(code, errorMsg)
    }
}

/**
 * Call setTicketUid before running, because run queries the ticket by that uid and saves both the
 * ticket and its items from the response.
 */
class TicketAddTask : Runnable {
    private final fun handleTicketAddResponse(response: ApiRespondData<*>) {
        // A failed response saves nothing at all.
        if (response.isSuccess) {
            var sdkTicketAdd: SdkTicketAdd = (response.result as SdkTicketAdd)
            // The hang time is taken from the table's opening time, and it becomes null when the
            // ticket has no table.
            sdkTicketAdd.hangDatetime = sdkTicketAdd.ticketOnTable?.openingTime
            var customer: SdkCustomer? = null
            // A customer uid of 0 means the ticket has no customer, so no search is made and null
            // is passed to saveTicket.
            if (sdkTicketAdd.customerUid != 0L) {
                CustomerApi.requestCustomerByUid(
                    ManagerApp.getInstance(),
                    "" + sdkTicketAdd.customerUid,
                    object : ApiCallback {
                        public override fun success(response: ApiRespondData<*>) {
                            customer = response.result as? SdkCustomer
                            OrderItemDao.getInstance().saveTicket(sdkTicketAdd, customer)
                        }

                        public override fun error(response: ApiRespondData<*>?) {
                            OrderItemDao.getInstance().saveTicket(sdkTicketAdd, null)
                        }
                    }
                )
            } else {
                OrderItemDao.getInstance().saveTicket(sdkTicketAdd, customer)
            }
            // Every returned item gets a newly generated kitchen order item uid before the items
            // are stored.
            for (sdkTicketAddItem: SdkTicketAddItem in sdkTicketAdd.ticketItems) {
                sdkTicketAddItem.kitchenOrderItemUid = NumberUtil2.generateUid()
            }
            var sdkTicketAddItem2: SdkTicketAddItem = SdkTicketAddItem()
            // A meal fee is turned into one extra item carrying its quantity, unit price and
            // total, so the saved item list includes the fee.
            if (sdkTicketAdd.ticketMealFee != null) {
                sdkTicketAddItem2.quantity = sdkTicketAdd.ticketMealFee.quantity
                sdkTicketAddItem2.sellPrice = sdkTicketAdd.ticketMealFee.mealfee
                sdkTicketAddItem2.totalAmount = sdkTicketAdd.ticketMealFee.totalMealFee
                var list: ArrayList<SdkRestaurantArea> =
                    DbDataManager.getInstance()
                        .searchData("uid=?", arrayOf<String>("" + sdkTicketAdd.ticketOnTable.tableAreaUid))
                // The fee name comes from the table's area; if the area is missing or its seating
                // fee name is null or empty, the generic table fee string is used.
                if (list.isEmpty()) {
                    sdkTicketAddItem2.name = ManagerApp.getInstance().getString(R.string.table_fee)
                } else if (!list[0].seatingFeeName.isNullOrEmpty()) {
                    sdkTicketAddItem2.name = list[0].seatingFeeName
                } else {
                    sdkTicketAddItem2.name = ManagerApp.getInstance().getString(R.string.table_fee)
                }
                // Fixed product uid that marks the table fee item
                sdkTicketAddItem2.productUid = 999912388869479999L
                sdkTicketAdd.ticketItems.add(sdkTicketAddItem2)
            }
            // Items are saved under the ticket's uid and datetime, with the fee item included when
            // there was one.
            TicketItemTable.getInstance().saveItems(sdkTicketAdd.ticketItems, sdkTicketAdd.uid, sdkTicketAdd.datetime)
        }
    }

    /**
     * Stays 0 unless setTicketUid is called before run.
     */
    private var ticketUid: Long = 0

    public fun setTicketUid(ticketUid: Long) {
        this.ticketUid = ticketUid
    }

    public override fun run() {
        TicketApi.queryTicketAdd(
            UserSession.ticketStore.userId,
            ticketUid
        ).onResponse { response ->
            handleTicketAddResponse(response)
        }
    }
}

/**
 * Handles a dialog on a table: confirming clears the table, the result action prints its receipt,
 * and dismissing only closes the dialog.
 */
class TableTransferDialogListener(
    private val dialog: SimpleWarningDialogFragmentV2,
    private val status: TableStatus,
    private val helper: TableHelper,
    private val table: SdkRestaurantTable,
    private val position: Int
) : DialogCallback {
    public override fun onCancel() {
        dialog.dismissAllowingStateLoss()
        // A table with no group list has nothing to check and is cleared straight away.
        var list: List<TableStatus>? = status.getGroupTableStatuses()
        var order: TableStatus? = null
        if (list != null) {
            // A grouped table that is still ordered or paid blocks clearing
            for (tableStatus: TableStatus in list) {
                // The first grouped status that is Ordered or Paid stops the scan, and only a
                // warning is shown.
                if (tableStatus.status === TableInStatus.Ordered || tableStatus.status === TableInStatus.Paid) {
                    order = tableStatus
                    break
                }
            }
        }
        if (order != null) {
            var warningDialog = WarningDialogFragment.newInstance(
                ManagerApp.getInstance().getString(R.string.confirm_unpaid_orders_pending)
            )
            warningDialog.setOnlyConfirm(true)
            warningDialog.show(helper.mainView)
            return
        }
        // Reached only when no status in the group is still Ordered or Paid.
        helper.clearTableImmediatelyOf(
            table,
            position
        )
    }

    public override fun onConfirm(data: Intent?) {
        dialog.dismissAllowingStateLoss()
        helper.printTableReceiptOf(table, status)
    }

    public override fun onDismiss() {
        dialog.dismissAllowingStateLoss()
    }
}

/**
 * Both outcomes exchange the pending order onto the target table and restart the refresh timer;
 * fromPendingOrderExtend and exchangeToTable must already be set, or the !! throws a
 * NullPointerException.
 */
class OrderSubmitCallback(private val helper: TableHelper) : ApiCallback {
    public override fun error(response: ApiRespondData<*>?) {
        helper.orderService.exchangeTable(helper.fromPendingOrderExtend!!, helper.exchangeToTable!!, null, false, AppConfig.exchangeTableType, null)
        helper.startRefreshTimerOf()
    }

    public override fun success(response: ApiRespondData<*>) {
        var customer: SdkCustomer?
        if (response.isSuccess) {
            // A successful response whose result is not an SdkCustomer still yields null, and the
            // exchange goes ahead without a customer.
            customer = response.result as? SdkCustomer
        } else {
            customer = null
        }
        helper.orderService.exchangeTable(helper.fromPendingOrderExtend!!, helper.exchangeToTable!!, customer, false, AppConfig.exchangeTableType, null)
        helper.startRefreshTimerOf()
    }
}

/**
 * Only the dialog's result action does anything: it asks the host connection to reconnect.
 */
class DialogResultHandler : DialogCallback {
    public override fun onCancel() {
    }

    public override fun onConfirm(data: Intent?) {
        HostConnection.getInstance().reconnect()
    }

    public override fun onDismiss() {
    }
}

/**
 * Sorts tables by their status creation time in ascending order; compareValues places a null time
 * before any non-null one.
 */
class TableCreatedComparator : Comparator<SdkRestaurantTable> {
    public override fun compare(lhs: SdkRestaurantTable, rhs: SdkRestaurantTable): Int {
        return compareValues(
            lhs.tableStatus.createdDateTime,
            rhs.tableStatus.createdDateTime
        )
    }
}

/**
 * The restaurant's table view on the sale screen (business type 6): the store's tables in a grid, each
 * with its state kept on this till; it stands in the screen's container, shows and hides with it, and
 * hands back to the sale screen through the action listener. A free table is opened (EvvoVelTableBookActivity), a
 * taken one is locked and its status shown.
 */
class EvvoVelMainView(
    private val activity: cn.valririo.www.android_phone_pos.base.BaseActivity,
    private val rootView: android.view.View
) {
    val helper: TableHelper = TableHelper(activity)
    private var actionListener: Runnable? = null
    private val tables = ArrayList<SdkRestaurantTable>()
    private val adapter = EvvoVelTableAdapter(tables)
    var selectedTab: Int = 0
        private set

    fun initView() {
        helper.onRefresh = { refresh() }
        helper.onTableChanged = { adapter.notifyItemChanged(it) }
        val tableRv = rootView.findViewById<RecyclerView>(R.id.table_rv)
        tableRv.layoutManager = GridLayoutManager(activity, 3)
        tableRv.adapter = adapter
        adapter.setItemClickListener { onTableClick(tables[it], it) }
        rootView.findViewById<android.view.View>(R.id.table_show_info_tv).setOnClickListener { ActivityNavigator.start(activity, ActivityNavigator.intentFor(activity, PopEvvoVelTableShowInfoSettingActivity::class.java)) }
        rootView.findViewById<android.view.View>(R.id.in_charge_tables_tv).setOnClickListener { ActivityNavigator.start(activity, ActivityNavigator.intentFor(activity, EvvoVelInChargeTablesEditActivity::class.java).putExtra("arg_tables", CashierTableDao.getInstance().queryTables())) }
        rootView.findViewById<android.view.View>(R.id.rfid_binding_tv).setOnClickListener { ActivityNavigator.start(activity, ActivityNavigator.intentFor(activity, EvvoVelRFIDBindingActivity::class.java)) }
        rootView.findViewById<android.view.View>(R.id.exchange_table_tv).setOnClickListener { helper.fromPendingOrderExtend = null; setExchanging(!exchanging) }
        refresh()
        show()
    }

    private var exchanging = false

    /** The change of tables: the map ticks the table whose order moves, then a free table is picked to move it to. */
    private fun setExchanging(on: Boolean) {
        exchanging = on
        adapter.setMode(if (on) TableOperationMode.ExchangeTable else TableOperationMode.Normal)
        adapter.setSelectedTables(emptyList())
        rootView.findViewById<android.widget.TextView>(R.id.exchange_table_tv).setText(if (on) R.string.exit_exchange_table else R.string.exchange_table)
        adapter.notifyDataSetChanged()
    }

    /** The first table tapped gives the order to move; a free one tapped next receives it, with the order's member looked up (OrderSubmitCallback). */
    private fun onExchangeClick(table: SdkRestaurantTable) {
        val status = table.tableStatus
        if (helper.fromPendingOrderExtend == null) {
            val order = status?.let { dao.PendingOrderDao.getInstance().queryByUid(it.pendingOrderUid) }
            if (order == null) {
                activity.showToast(R.string.chinese_food_find_order_fail)
                return
            }
            helper.fromPendingOrderExtend = cn.valririo.www.hostclient.objects.PendingOrderExtend().also { it.uid = order.uid; it.tableUid = table.uid; it.order = order }
            adapter.setSelectedTables(listOf(table))
            adapter.notifyDataSetChanged()
        } else if (status != null && status.status != TableInStatus.Normal) {
            activity.showToast(R.string.table_exchange_only_null)
        } else {
            helper.exchangeToTable = table
            val customerUid = helper.fromPendingOrderExtend!!.order.customerUid
            setExchanging(false)
            if (customerUid == 0L) OrderSubmitCallback(helper).error(null)
            else CustomerApi.requestCustomerByUid(activity, customerUid.toString(), OrderSubmitCallback(helper))
        }
    }

    private fun onTableClick(table: SdkRestaurantTable, position: Int) {
        if (exchanging) return onExchangeClick(table)
        val status = table.tableStatus
        if (status == null || status.status == TableInStatus.Normal || status.status == TableInStatus.BookedUp) {
            // A free table is opened for its guests first (the opening screen, which orders on from there); an
            // opened one with nothing ordered goes to the same screen with its state (order, clear, scan order).
            if (status?.status != TableInStatus.BookedUp) table.tableStatus = null
            ActivityNavigator.startTableBook(activity, table, position)
        } else {
            StatusServiceFactory()().lockTable(status, TableStatusCallback(helper, table, status))
        }
    }

    fun setActionListener(listener: Runnable?) {
        actionListener = listener
    }

    /** The tab the sale screen marks (0 the tables, 8 none). */
    fun selectTab(tab: Int) {
        selectedTab = tab
    }

    fun show() {
        rootView.visibility = android.view.View.VISIBLE
    }

    fun hide() {
        rootView.visibility = android.view.View.GONE
    }

    /** Reads the tables of every dining area again, each with its state kept on this till (none: free). */
    fun refresh() {
        adapter.setDisplaySettings(AppSettings.getEvvoVelTableShowInfoSetting().split(",").filter { it.isNotEmpty() })
        tables.clear()
        UserSession.restaurantAreas.forEach { area -> area.sdkRestaurantTables?.let { tables.addAll(it) } }
        tables.forEach { it.tableStatus = OrderDao.getInstance().query("tableUid=?", arrayOf(it.uid.toString())).firstOrNull() }
        adapter.notifyDataSetChanged()
    }

    fun checkSelfOrderPopup() {
        refresh()
    }

    fun onCaculateEvent(event: cn.valririo.www.otto.CaculateEvent) {
        refresh()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        refresh()
    }

    fun release() {
        actionListener = null
        helper.onRefresh = null
        helper.onTableChanged = null
    }
}
