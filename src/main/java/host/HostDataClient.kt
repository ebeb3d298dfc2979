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
        notifyAction(tag, 6001)
    }

    /** Drops the table's state, its pending orders and what was paid on them from this host (action 6002). */
    fun clearTable(tag: String?, tableUid: Long) {
        val db = app.repo.DatabaseHelper.getDatabase()
        for (status in dao.OrderDao.getInstance().query("tableUid=?", arrayOf(tableUid.toString()))) {
            if (status.pendingOrderUid == 0L) continue
            val order = arrayOf(status.pendingOrderUid.toString())
            db.delete("pendingorder", "uid=?", order)
            db.delete("pendingpayment", "pendingOrderUid=?", order)
        }
        db.delete("tablestatus", "tableUid=?", arrayOf(tableUid.toString()))
        notifyAction(tag, 6002)
    }

    /** Tells the screen that asked (its tag) that the action is done. */
    private fun notifyAction(tag: String?, actionType: Int) {
        val callbackData = cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData()
        callbackData.actionTag = tag
        callbackData.actionType = actionType
        val notify = cn.valririo.www.hostclient.communication.entity.NotifyInformation()
        notify.notifyType = cn.valririo.www.hostclient.communication.common.NotifyType.NOTIFY_ACTION
        notify.callbackData = callbackData
        BusProvider.getInstance().post(cn.valririo.www.otto.PendingOrderNotifyEvent(notify))
    }
}
