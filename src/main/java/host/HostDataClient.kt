package host

import app.checkout.SellingData
import app.checkout.SellingManager
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.hostclient.objects.AddPendingOrderParams
import cn.valririo.www.hostclient.objects.PendingOrderExtend

/**
 * Keeps the host (the main till of a restaurant) told about this till's sale and its tables.
 * The updates go out on the app's bus, which the host link forwards.
 */
class HostDataClient {
    class TableUpdate(val tag: String?, val tables: List<SdkRestaurantTable>, val statuses: List<TableStatus>)

    fun updateSellingData(sellingData: SellingData, session: SellingManager, tag: String?) {
    }

    fun sendTableStatus(tag: String?, status: TableStatus, sellingData: SellingData) {
        BusProvider.getInstance().post(TableUpdate(tag, sellingData.sdkRestaurantTables, sellingData.sdkRestaurantTables.map { status }))
    }

    fun sendTablesStatus(tag: String?, tables: List<SdkRestaurantTable>, statuses: List<TableStatus>) {
        BusProvider.getInstance().post(TableUpdate(tag, tables, statuses))
    }

    fun changeTableStatus(tag: String?, status: TableStatus) {
    }

    /** The coupons a held order carries. */
    fun getCouponCosts(order: PendingOrder): List<PendingOrder.CouponCost> = order.couponCosts ?: emptyList()
    /** A pending order for the host: the table it stands on, its sale and how it was sent. */
    class PendingOrderUpdate(val tag: String?, val sellingData: SellingData, val params: AddPendingOrderParams?)
    /** Pending orders to sync with the host: the tables' states, the ticket (sn) that paid them and its pay's order number. */
    class PendingOrderSync(val tag: String?, val orders: List<PendingOrderExtend?>, val tables: List<TableStatus>,
                           val ticketSn: String?, val externalOrderNo: String?)
    /** The pending order standing on the table's state (its pending order uid), or null for none. */
    fun findPendingOrder(tableStatus: TableStatus): PendingOrderExtend? {
        if (tableStatus.pendingOrderUid == 0L) return null
        val order = PendingOrderExtend()
        order.uid = tableStatus.pendingOrderUid
        order.tableUid = tableStatus.tableUid
        return order
    }
    /** The pending orders of the tables under the same mark number as this one. */
    fun collectPendingOrders(tableStatus: TableStatus, tableStatuses: List<TableStatus>, orders: MutableList<PendingOrderExtend?>) {
        for (status in tableStatuses) {
            if (status.markNo == tableStatus.markNo) {
                findPendingOrder(status)?.let { orders.add(it) }
            }
        }
    }
    /** Tells the host the pending orders were paid by the ticket. */
    fun syncPendingOrders(tag: String?, orders: List<PendingOrderExtend?>, tableStatuses: List<TableStatus>, ticketSn: String?,
                          externalOrderNo: String?) {
        BusProvider.getInstance().post(PendingOrderSync(tag, orders, tableStatuses, ticketSn, externalOrderNo))
    }
    /** Readies the sale to be sent as a pending order: its customer and products, the amount they come to. */
    fun preparePendingOrder(sellingData: SellingData, customer: cn.valririo.www.vo.SdkCustomer?, products: List<cn.valririo.www.mo.Product?>,
                            remark: String?, extra: Any?) {
        sellingData.customer = customer
        var amount = java.math.BigDecimal.ZERO
        for (product in products) {
            product?.amount?.let { amount = amount.add(it) }
        }
        sellingData.amount = amount
    }
    /** Sends the sale to the host as a pending order on its tables. */
    fun addPendingOrder(tag: String?, sellingData: SellingData, params: AddPendingOrderParams) {
        BusProvider.getInstance().post(PendingOrderUpdate(tag, sellingData, params))
    }
    /** Hangs the sale on its joined tables: sent to the host as their pending order. */
    fun hangTables(tag: String?, sellingData: SellingData) {
        BusProvider.getInstance().post(PendingOrderUpdate(tag, sellingData, null))
    }
    /** Service bell calls the staff have answered, sent to the host to clear. */
    class ServiceBellsHandled(val tag: String?, val serviceBells: List<cn.valririo.www.hostclient.objects.ServiceBell>)
    /** Sends the answered service bells to the host; the callback is told once they are handed over. */
    fun handleServiceBells(tag: String?, serviceBells: List<cn.valririo.www.hostclient.objects.ServiceBell>, callback: v4.NotifyCallback) {
        BusProvider.getInstance().post(ServiceBellsHandled(tag, serviceBells))
        callback.onNotify(cn.valririo.www.hostclient.communication.entity.NotifyInformation())
    }
    /** What was paid on the group of joined tables as a whole. */
    fun getGroupPaidAmount(groupUid: Long): java.math.BigDecimal = dao.PendingPaymentDao.getInstance().sumGroupPayAmount(groupUid)
    /** Sends the table's state and pending orders kept on this host to the client tills (action 6001). */
    fun syncTable(tag: String?, tableUid: Long) {
        val statuses = dao.OrderDao.getInstance().query("tableUid=?", arrayOf(tableUid.toString()))
        val orders = statuses.mapNotNull { findPendingOrder(it) }
        BusProvider.getInstance().post(PendingOrderSync(tag, orders, statuses, null, null))
        notifyDone(tag, 6001)
    }

    /** Drops the table's state, its pending orders (with their lines) and what was paid on them from this host (action 6002). */
    fun clearTable(tag: String?, tableUid: Long) {
        val db = app.repo.DatabaseHelper.getDatabase()
        for (status in dao.OrderDao.getInstance().query("tableUid=?", arrayOf(tableUid.toString()))) {
            if (status.pendingOrderUid == 0L) continue
            dao.PendingOrderDao.getInstance().delete(status.pendingOrderUid)
            db.delete("pendingpayment", "pendingOrderUid=?", arrayOf(status.pendingOrderUid.toString()))
        }
        db.delete("tablestatus", "tableUid=?", arrayOf(tableUid.toString()))
        notifyDone(tag, 6002)
    }

    // ---- a table's order kept on this till (tables pendingorder, pendingorderitem, tablestatus); each action answers on
    // the bus as the host's notice does: the action's type, the caller's tag, code 0 (done).

    private fun notifyDone(tag: String?, actionType: Int, code: Int = 0, msg: String? = null) {
        val info = cn.valririo.www.hostclient.communication.entity.NotifyInformation()
        info.notifyType = cn.valririo.www.hostclient.communication.common.NotifyType.NOTIFY_ACTION
        info.code = code
        info.msg = msg
        val callback = cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData()
        callback.actionType = actionType
        callback.actionTag = tag
        info.callbackData = callback
        BusProvider.getInstance().post(cn.valririo.www.otto.PendingOrderNotifyEvent(info))
    }

    /**
     * Dishes returned from the order: it goes on with the remaining lines (its total their subtotals); the returned
     * ones (removed) leave it.
     */
    fun updatePendingOrder(tag: String?, extend: PendingOrderExtend, table: SdkRestaurantTable, customer: cn.valririo.www.vo.SdkCustomer?,
                           removed: List<cn.valririo.www.hostclient.objects.PendingOrderItem>, reason: String?) {
        var total = java.math.BigDecimal.ZERO
        extend.orderItems.forEach { total = total.add(it.subTotal ?: java.math.BigDecimal.ZERO) }
        extend.order.totalAmount = total
        dao.PendingOrderDao.getInstance().save(extend.order)
        dao.PendingItemDao.getInstance().replace(extend.order.uid, extend.orderItems)
        notifyDone(tag, ACTION_UPDATE_ORDER)
    }

    /** All of the order returned: the order goes and the table holds none. */
    fun cancelPendingOrder(tag: String?, status: TableStatus, order: PendingOrder, reason: String?) {
        dao.PendingOrderDao.getInstance().delete(order.uid)
        status.pendingOrderUid = 0
        dao.OrderDao.getInstance().save(status)
        notifyDone(tag, ACTION_CANCEL_ORDER)
    }

    /** The table opened: a new state of it (booked up) kept on this till. */
    fun openTable(tag: String?, table: SdkRestaurantTable, tableStatusUid: Long, peopleCount: Int, guiders: String?, remark: String?,
                  prepare: Boolean, cashierUid: Long?): cn.valririo.www.hostclient.objects.request.KaiTaiRequest {
        val request = keepOpenedStatus(table, tableStatusUid, peopleCount, guiders, remark, prepare, cashierUid)
        notifyDone(tag, ACTION_OPEN_TABLE)
        return request
    }

    private fun keepOpenedStatus(table: SdkRestaurantTable, tableStatusUid: Long, peopleCount: Int, guiders: String?, remark: String?,
                                 prepare: Boolean, cashierUid: Long?): cn.valririo.www.hostclient.objects.request.KaiTaiRequest {
        val request = cn.valririo.www.hostclient.objects.request.KaiTaiRequest()
        request.tableStatusUid = tableStatusUid
        request.tableUid = table.uid
        request.peopleCount = peopleCount
        request.guiders = guiders
        request.remark = remark
        request.isPrepare = prepare
        request.openTableCashierUid = cashierUid ?: 0L
        val status = TableStatus()
        status.uid = tableStatusUid
        status.tableUid = table.uid
        status.status = cn.valririo.www.hostclient.objects.TableInStatus.BookedUp
        status.peopleCount = peopleCount
        status.guiders = guiders
        status.remark = remark
        status.isPrepare = prepare
        status.openTableCashierUid = request.openTableCashierUid
        status.createdDateTime = cn.valririo.www.util.DateUtil2.getCurrentDateTime()
        status.sysDateTime = status.createdDateTime
        dao.OrderDao.getInstance().save(status)
        return request
    }

    /** Another party seated at the table: a second state of it, under its own uid. */
    fun splitTable(tag: String?, splitTableUid: Long, table: SdkRestaurantTable, peopleCount: Int, guiders: String?, remark: String?,
                   prepare: Boolean): cn.valririo.www.hostclient.objects.request.KaiTaiRequest {
        val request = keepOpenedStatus(table, splitTableUid, peopleCount, guiders, remark, prepare, app.config.UserSession.getCashierUid())
        notifyDone(tag, ACTION_SPLIT_TABLE)
        return request
    }

    /** The table cleared: its state goes, unless it holds an order (or was changed since it was read). */
    fun revokeTable(tag: String?, tableStatusUid: Long, rowVersion: Long, markNo: String?, tableUid: Long, status: TableStatus, force: Boolean) {
        val kept = dao.OrderDao.getInstance().query("uid=?", arrayOf(tableStatusUid.toString())).firstOrNull()
        when {
            kept != null && kept.pendingOrderUid > 0 -> notifyDone(tag, ACTION_REVOKE_TABLE, 1, "The table holds an order; it cannot be cleared")
            kept != null && kept.rowVersion != rowVersion && !force -> notifyDone(tag, ACTION_REVOKE_TABLE, 1, "The table was changed meanwhile")
            else -> {
                dao.OrderDao.getInstance().delete(tableStatusUid)
                notifyDone(tag, ACTION_REVOKE_TABLE)
            }
        }
    }

    /** The table's state changed (guests, remark, guiders, who opened it, member, wait-for-call); memo says what. */
    fun modifyTableStatus(tag: String?, status: TableStatus, memo: String?) {
        status.rowVersion = status.rowVersion + 1
        status.updatedDateTime = cn.valririo.www.util.DateUtil2.getCurrentDateTime()
        dao.OrderDao.getInstance().save(status)
        notifyDone(tag, ACTION_MODIFY_TABLE)
    }

    /** The table's state as the host holds it: this till keeps the tables' states itself, so they are up to date. */
    fun syncTableData(tag: String?, tableUid: Long) {
        notifyDone(tag, ACTION_SYNC_TABLE)
    }

    /** The table's opening: its required dishes (no opening rule is kept on this till: none), whether they are to be picked, a message. */
    fun createOpenTable(table: SdkRestaurantTable, peopleCount: String, prepare: Boolean): Triple<List<cn.valririo.www.mo.Product>?, Boolean, String?> =
        Triple(null, false, null)

    /** A dish the table's opening requires goes on the order being made (once). */
    fun addToOrder(product: cn.valririo.www.mo.Product) {
        val products = app.config.UserSession.appConfig.sellingData.products
        if (!products.contains(product)) products.add(product)
    }

    /** The dish ordered for one of joined tables, kept under that table's uid for the main order. */
    fun saveTableProduct(table: SdkRestaurantTable, product: cn.valririo.www.mo.Product) {
        tableProducts.getOrPut(table.uid) { ArrayList() }.add(product)
    }

    companion object {
        /** The dishes ordered for each of joined tables, by the table's uid. */
        val tableProducts = HashMap<Long, MutableList<cn.valririo.www.mo.Product>>()

        const val ACTION_OPEN_TABLE = 1001
        const val ACTION_REVOKE_TABLE = 1002
        const val ACTION_MODIFY_TABLE = 1005
        const val ACTION_SPLIT_TABLE = 1006
        const val ACTION_SYNC_TABLE = 6001
        const val ACTION_UPDATE_ORDER = 2002
        const val ACTION_CANCEL_ORDER = 2006
    }
}
