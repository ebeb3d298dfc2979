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
        order.order = dao.PendingOrderDao.getInstance().queryByUid(tableStatus.pendingOrderUid)
        order.orderItems = dao.PendingItemDao.getInstance().query("pendingOrderUid=?", arrayOf(tableStatus.pendingOrderUid.toString()))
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
                          externalOrderNo: String?, releaseTableStatusUid: Long = -1L) {
        BusProvider.getInstance().post(PendingOrderSync(tag, orders, tableStatuses, ticketSn, externalOrderNo))
        if (releaseTableStatusUid > 0 || !ticketSn.isNullOrEmpty()) {
            // The table's order is paid (a ticket names it) or released: its orders and state leave this till, the table is free again.
            orders.forEach { it?.order?.let { order -> dao.PendingOrderDao.getInstance().delete(order.uid) } }
            if (releaseTableStatusUid > 0) dao.OrderDao.getInstance().delete(releaseTableStatusUid)
            if (!ticketSn.isNullOrEmpty()) tableStatuses.forEach { dao.OrderDao.getInstance().delete(it.uid) }
            notifyDone(tag, ACTION_SYNC_ORDERS)
        }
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
    /** A new pending order's uid. */
    fun createOrderUid(extend: PendingOrderExtend?): Long = extend?.uid ?: cn.valririo.www.util.NumberUtil2.generateUid()

    /**
     * Keeps the sale's dishes on its table's pending order (made anew under params' uid when the table has none), each
     * line under the batch params names, with the coupons used on them (the shop's and the consumed third-party ones);
     * the table is ordered; with params' kitchen print the kitchen gets a slip of this batch. Answers action 2020 to the tag.
     */
    fun addPendingOrder(tag: String?, sellingData: SellingData, payMethod: cn.valririo.www.vo.SdkCustomerPayMethod?,
                        comboGroup: cn.valririo.www.vo.SdkPromotionComboGroup?,
                        consumed: List<cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO>?, params: AddPendingOrderParams) {
        val table = sellingData.sdkRestaurantTables.firstOrNull() ?: sellingData.tables.firstOrNull()
        val status = table?.tableStatus
        if (status == null) {
            notifyDone(tag, ACTION_ADD_ORDER, 1, "No table")
            return
        }
        val now = cn.valririo.www.util.DateUtil2.getDateTimeStr()
        val order = dao.PendingOrderDao.getInstance().queryByUid(status.pendingOrderUid) ?: PendingOrder().also {
            it.uid = params.uid
            it.createdDateTime = now
            it.cashierUid = app.config.UserSession.getCashierUid()
            it.peopleCount = status.peopleCount
        }
        if (!params.remark.isNullOrEmpty()) order.remark = params.remark
        val items = dao.PendingItemDao.getInstance().query("pendingOrderUid=?", arrayOf(order.uid.toString())).toMutableList()
        val batch = sellingData.products.map {
            service.ItemHelper().createOrderItem(it, order.uid, app.config.UserSession.getCashierUid(), params.batchUid, it.sdkProduct.isGift == 1, now, it.remarks)
        }
        items.addAll(batch)
        val gson = cn.valririo.www.util.JsonUtil2.getGson()
        for (coupon in sellingData.usedCoupons) {
            val amount = (coupon as? cn.valririo.www.vo.CustomerPromotionCoupon)?.promotionCoupon?.discountMoney
            order.couponCosts.add(PendingOrder.CouponCost(gson.toJson(coupon), order.uid, table.uid, now, amount))
        }
        consumed?.forEach { order.couponCosts.add(PendingOrder.CouponCost(gson.toJson(it), order.uid, table.uid, now, it.amount)) }
        var total = java.math.BigDecimal.ZERO
        items.forEach { total = total.add(it.subTotal ?: java.math.BigDecimal.ZERO) }
        order.totalAmount = total
        saveOrder(order, items)
        status.pendingOrderUid = order.uid
        status.tableUid = table.uid
        status.status = cn.valririo.www.hostclient.objects.TableInStatus.Ordered
        dao.OrderDao.getInstance().save(status)
        if (params.isPrintKitchen) {
            app.config.EventBusHolder.instance.post(cn.valririo.www.hardware.printer.oject.PendingOrderPrintEvent(batch, table,
                status.peopleCount, cn.valririo.www.android_phone_pos.warehouseJob.R.string.take_order))
        }
        notifyDone(tag, ACTION_ADD_ORDER)
    }

    /**
     * The opening's must-order dishes (as the opening rules name them) the table's order held before this batch
     * (params' batch uid, the time the ordering started) that the batch ordered again: they may be returned.
     */
    fun getReturnableMustOrderItems(tableStatus: TableStatus, batchUid: Long): MutableList<cn.valririo.www.hostclient.objects.PendingOrderItem> {
        val required = cache.CouponCache.openTable()?.productMap?.values?.flatten()?.mapNotNull { it.mainProduct?.sdkProduct?.uid }?.toSet()
            ?: return ArrayList()
        val items = dao.PendingItemDao.getInstance().query("pendingOrderUid=?", arrayOf(tableStatus.pendingOrderUid.toString()))
        val again = items.filter { it.orderBatchUid == batchUid }.map { it.productUid }.toSet()
        return items.filter { it.orderBatchUid != batchUid && required.contains(it.productUid) && again.contains(it.productUid) }.toMutableList()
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

    private fun notifyDone(tag: String?, actionType: Int, code: Int = 0, msg: String? = null, extend: PendingOrderExtend? = null) {
        val info = cn.valririo.www.hostclient.communication.entity.NotifyInformation()
        info.notifyType = cn.valririo.www.hostclient.communication.common.NotifyType.NOTIFY_ACTION
        info.code = code
        info.msg = msg
        val callback = cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData()
        callback.actionType = actionType
        callback.actionTag = tag
        callback.pendingOrderExtend = extend
        info.callbackData = callback
        BusProvider.getInstance().post(cn.valririo.www.otto.PendingOrderNotifyEvent(info))
    }

    /**
     * Dishes returned from the order: it goes on with the remaining lines (its total their subtotals); the returned
     * ones (removed) leave it.
     */
    fun updatePendingOrder(tag: String?, extend: PendingOrderExtend, table: SdkRestaurantTable, customer: cn.valririo.www.vo.SdkCustomer?,
                           removed: List<cn.valririo.www.hostclient.objects.PendingOrderItem> = emptyList(), reason: String? = null,
                           actionType: Int = ACTION_UPDATE_ORDER) {
        // A line partly returned stays with the rest of its quantity: it comes to its unit price (what it came to over
        // the quantity it had, the returned part's history) times what is left.
        for (gone in removed) {
            val before = gone.historyQuantity ?: continue
            if (before.signum() <= 0) continue
            extend.orderItems.firstOrNull { it.uid == gone.uid && it !== gone }?.let {
                it.subTotal = cn.valririo.www.util.NumberUtil2.divide(it.subTotal ?: java.math.BigDecimal.ZERO, before)
                    .multiply(it.quantity).setScale(2, java.math.RoundingMode.HALF_UP)
            }
        }
        // Dishes given or given back: a given dish comes to nothing, the others to their price a piece.
        if (actionType == ACTION_GIFT_ORDER) extend.orderItems.filter { it.sellPrice != null }.forEach {
            it.subTotal = if (it.isManualGift) java.math.BigDecimal.ZERO else it.sellPrice.multiply(it.quantity).setScale(2, java.math.RoundingMode.HALF_UP)
        }
        var total = java.math.BigDecimal.ZERO
        extend.orderItems.forEach { total = total.add(it.subTotal ?: java.math.BigDecimal.ZERO) }
        extend.order.totalAmount = total
        extend.order.customerUid = customer?.uid ?: 0L
        extend.order.rowVersion = extend.order.rowVersion + 1
        dao.PendingOrderDao.getInstance().save(extend.order)
        dao.PendingItemDao.getInstance().replace(extend.order.uid, extend.orderItems)
        dao.PendingOrderRefundItemDao.instance.save(extend.order.uid, removed, reason)
        notifyDone(tag, actionType)
    }

    /** All of the order returned: the order goes and the table holds none. */
    fun cancelPendingOrder(tag: String?, status: TableStatus, order: PendingOrder, reason: String?) {
        dao.PendingOrderDao.getInstance().delete(order.uid)
        status.pendingOrderUid = 0
        dao.OrderDao.getInstance().save(status)
        notifyDone(tag, ACTION_CANCEL_ORDER)
    }

    /**
     * The order voided (its coupons cancelled): it and its lines go, the table holds none, and with delHangOrderTemp the
     * table state's order drafts go too; the notice (action 2021) carries the order as it was.
     */
    fun deletePendingOrder(tag: String?, status: TableStatus, order: PendingOrder?, reason: String?, delHangOrderTemp: Boolean) {
        val extend = PendingOrderExtend()
        extend.order = order
        extend.orderItems = dao.PendingItemDao.getInstance().query("pendingOrderUid=?", arrayOf(status.pendingOrderUid.toString()))
        dao.PendingOrderDao.getInstance().delete(status.pendingOrderUid)
        status.pendingOrderUid = 0
        dao.OrderDao.getInstance().save(status)
        if (delHangOrderTemp) dao.TemporaryOrderDao.instance.delete(status.uid)
        notifyDone(tag, ACTION_DELETE_ORDER, extend = extend)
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

    /**
     * The table's opening: the rules whose dishes are to be picked with the dishes each offers (the opening dish picker,
     * request 273, reads it from CouponCache), whether there are any to pick, a message. The rules are the synced
     * enabled ones (restaurantopentablerule) offering a dish (restaurantopentableruleitem).
     */
    fun createOpenTable(table: SdkRestaurantTable, peopleCount: String, prepare: Boolean): Triple<cn.valririo.www.vo.SdkRestaurantOpenTable?, Boolean, String?> {
        val opening = cn.valririo.www.vo.SdkRestaurantOpenTable()
        app.repo.DatabaseHelper.getDatabase().rawQuery("SELECT uid, name, ruleType, openTableType FROM restaurantopentablerule WHERE enable=?",
            arrayOf("1")).use {
            while (it.moveToNext()) {
                val rule = cn.garravan.valririo.sync.entity.SyncRestaurantOpenTableRule()
                rule.uid = it.getLong(0)
                rule.name = it.getString(1)
                rule.ruleType = it.getInt(2)
                rule.openTableType = it.getInt(3)
                val dishes = app.repo.ProductDao.getInstance().queryProducts("enable=1 AND uid IN (SELECT productUid FROM restaurantopentableruleitem WHERE ruleUid=?)",
                    arrayOf(rule.uid.toString())).map { p -> cn.valririo.www.mo.GroupProduct().also { g -> g.mainProduct = cn.valririo.www.mo.Product(p, java.math.BigDecimal.ONE) } }
                if (dishes.isNotEmpty()) {
                    opening.tableRuleList.add(rule)
                    opening.productMap[rule.uid] = dishes
                }
            }
        }
        return if (opening.tableRuleList.isEmpty()) Triple(null, false, null) else Triple(opening, true, null)
    }

    /** A dish the table's opening requires goes on the order being made (once). */
    fun addToOrder(product: cn.valririo.www.mo.Product) {
        val products = app.config.UserSession.appConfig.sellingData.products
        if (!products.contains(product)) products.add(product)
    }

    /** The dish ordered for one of joined tables, kept under that table's uid for the main order. */
    fun saveTableProduct(table: SdkRestaurantTable, product: cn.valririo.www.mo.Product) {
        tableProducts.getOrPut(table.uid) { ArrayList() }.add(product)
    }

    /** A dish of the order edited (the products as edited; needPrint: the kitchen is to get it again): the order goes on with its lines. */
    fun updateOrderItems(tag: String?, table: SdkRestaurantTable, extend: PendingOrderExtend, products: List<cn.valririo.www.mo.Product>,
                         customer: cn.valririo.www.vo.SdkCustomer?, needPrint: Boolean) {
        updatePendingOrder(tag, extend, table, customer, actionType = ACTION_MODIFY_ORDER)
    }

    /** The people at the table changed: the order (if any) and the table's state keep the new count. */
    fun updatePeopleCount(tag: String?, table: SdkRestaurantTable, status: TableStatus, order: PendingOrder,
                          items: List<cn.valririo.www.hostclient.objects.PendingOrderItem>, customer: cn.valririo.www.vo.SdkCustomer?) {
        order.peopleCount = status.peopleCount
        dao.PendingOrderDao.getInstance().save(order)
        modifyTableStatus(tag, status, "people " + status.peopleCount)
    }

    /** The order's remark changed: kept on the order and the table's state. */
    fun updateRemark(tag: String?, status: TableStatus, order: PendingOrder, items: List<cn.valririo.www.hostclient.objects.PendingOrderItem>,
                     remark: String) {
        order.remark = remark
        status.remark = remark
        dao.PendingOrderDao.getInstance().save(order)
        modifyTableStatus(tag, status, remark)
    }

    /** The dishes of these uids get the kitchen state (the order and table as read: their row versions). */
    fun modifyDishesStatus(tag: String?, tableStatusUid: Long, tableRowVersion: Long, orderUid: Long, orderRowVersion: Long,
                           itemUids: List<Long?>, status: cn.valririo.www.hostclient.objects.DishesStatus) {
        val items = dao.PendingItemDao.getInstance().query("pendingOrderUid=?", arrayOf(orderUid.toString()))
        items.filter { itemUids.contains(it.uid) }.forEach { it.dishesStatus = status }
        dao.PendingItemDao.getInstance().replace(orderUid, items)
        notifyDone(tag, ACTION_MODIFY_DISHES)
    }

    /** The coupons used on these (paid) orders: the shop's own and the third-party ones. */
    fun calculateCoupons(extends: List<PendingOrderExtend>): Pair<List<PendingOrder.CouponCost>, List<cn.valririo.www.hostclient.objects.PendingOrderThirdCouponInfo>> {
        val costs = ArrayList<PendingOrder.CouponCost>()
        extends.forEach { extend -> extend.order?.let { costs.addAll(getCouponCosts(it)) } }
        return Pair(costs, ArrayList())
    }

    /**
     * The dishes the table's opening requires that the orders already hold (by product uid, the quantity ordered); none
     * when the opening requires none.
     */
    fun getDuplicatedOpenTableProductQtyMap(tables: List<SdkRestaurantTable>?, extends: List<PendingOrderExtend>?): Map<Long?, java.math.BigDecimal?> {
        val required = cache.CouponCache.openTable()?.productMap?.values?.flatten()?.mapNotNull { it.mainProduct?.sdkProduct?.uid }?.toSet() ?: return emptyMap()
        val map = LinkedHashMap<Long?, java.math.BigDecimal?>()
        extends.orEmpty().flatMap { it.orderItems }.filter { required.contains(it.productUid) }.forEach {
            map[it.productUid] = (map[it.productUid] ?: java.math.BigDecimal.ZERO).add(it.quantity)
        }
        return map
    }

    /** The order with its total worked out again from its lines. */
    fun checkOrderExtend(extend: PendingOrderExtend, table: SdkRestaurantTable, customer: cn.valririo.www.vo.SdkCustomer?): PendingOrderExtend {
        var total = java.math.BigDecimal.ZERO
        extend.orderItems.forEach { total = total.add(it.subTotal ?: java.math.BigDecimal.ZERO) }
        extend.order?.totalAmount = total
        return extend
    }

    /** Whether dishes may be added to the order: not while something is paid on it (the message says why). */
    fun checkoutPendingOrder(orderUid: Long, callback: (Boolean, String?) -> Unit) {
        val paid = orderUid > 0 && dao.PendingPaymentDao.getInstance().query("pendingOrderUid=?", arrayOf(orderUid.toString())).isNotEmpty()
        callback(!paid, if (paid) "The order is being paid" else null)
    }

    /** Copies of the order's lines, to be settled one by one. */
    fun convertToOrderItems(items: List<cn.valririo.www.hostclient.objects.PendingOrderItem>?): MutableList<cn.valririo.www.hostclient.objects.PendingOrderItem> =
        items.orEmpty().map { it.clone() }.toMutableList()

    /** The sale takes the order's remark, guests and amount. */
    fun attachSelling(extend: PendingOrderExtend, sellingData: SellingData) {
        extend.order?.let {
            if (it.remark != null) sellingData.remark = it.remark
            sellingData.peopleCount = it.peopleCount
            sellingData.amount = it.totalAmount ?: java.math.BigDecimal.ZERO
        }
    }

    /** The tables under the table's mark number and their orders (with lines and payments) as kept on this till. */
    fun loadMarkedTableOrders(tableStatus: TableStatus, tableStatuses: MutableList<TableStatus>, extends: MutableList<PendingOrderExtend>) {
        for (status in dao.OrderDao.getInstance().query("markNo=?", arrayOf(tableStatus.markNo))) {
            tableStatuses.add(status)
            val order = dao.PendingOrderDao.getInstance().queryByUid(status.pendingOrderUid) ?: continue
            val extend = PendingOrderExtend()
            extend.order = order
            extend.orderItems = dao.PendingItemDao.getInstance().query("pendingOrderUid=?", arrayOf(order.uid.toString()))
            extend.payments = dao.PendingPaymentDao.getInstance().query("pendingOrderUid=?", arrayOf(order.uid.toString()))
            extends.add(extend)
        }
    }

    /** The order's guiders changed (kept on the order, its lines and the table's state). */
    fun saveGuiders(tag: String?, status: TableStatus, order: PendingOrder?, items: List<cn.valririo.www.hostclient.objects.PendingOrderItem>?) {
        saveOrder(order, items)
        modifyTableStatus(tag, status, "guiders")
    }

    /** The guiders of the order's lines changed. */
    fun saveGroupGuiders(tag: String?, status: TableStatus, order: PendingOrder?, items: List<cn.valririo.www.hostclient.objects.PendingOrderItem>?) {
        saveOrder(order, items)
        modifyTableStatus(tag, status, "dish guiders")
    }

    /** Who opened the table changed. */
    fun saveOpenTableCashier(tag: String?, status: TableStatus, order: PendingOrder?, items: List<cn.valririo.www.hostclient.objects.PendingOrderItem>?) {
        saveOrder(order, items)
        modifyTableStatus(tag, status, "opened by " + status.openTableCashierUid)
    }

    private fun saveOrder(order: PendingOrder?, items: List<cn.valririo.www.hostclient.objects.PendingOrderItem>?) {
        order ?: return
        dao.PendingOrderDao.getInstance().save(order)
        items?.let { dao.PendingItemDao.getInstance().replace(order.uid, it) }
    }

    /** The orders handed to the checkout (as ApiRequest keeps the pending orders being paid). */
    fun syncPendingOrderExtends(extends: List<PendingOrderExtend>) {
        api.ApiRequest.setPendingExtends(ArrayList(extends))
    }

    /** The table's group locked (operation 2210) or unlocked (2211) by this cashier. */
    fun adjustSelectedRvHeight(tag: String?, tableUid: Long, groupUid: Long, operation: Int) {
        val db = app.repo.DatabaseHelper.getDatabase()
        if (operation == 2210) {
            val values = android.content.ContentValues()
            values.put("tableStatusUid", groupUid)
            values.put("cashierUid", app.config.UserSession.getCashierUid())
            values.put("createdDateTime", cn.valririo.www.util.DateUtil2.getCurrentDateTime())
            db.replace("tablestatuslock", null, values)
        } else {
            db.delete("tablestatuslock", "tableStatusUid=?", arrayOf(groupUid.toString()))
        }
        notifyDone(tag, operation)
    }

    companion object {
        const val ACTION_GIFT_ORDER = 2003
        const val ACTION_MODIFY_ORDER = 2004
        const val ACTION_MODIFY_DISHES = 2005
        const val ACTION_SYNC_ORDERS = 2016

        /** The dishes ordered for each of joined tables, by the table's uid. */
        val tableProducts = HashMap<Long, MutableList<cn.valririo.www.mo.Product>>()

        const val ACTION_OPEN_TABLE = 1001
        const val ACTION_REVOKE_TABLE = 1002
        const val ACTION_MODIFY_TABLE = 1005
        const val ACTION_SPLIT_TABLE = 1006
        const val ACTION_SYNC_TABLE = 6001
        const val ACTION_UPDATE_ORDER = 2002
        const val ACTION_ADD_ORDER = 2020
        const val ACTION_CANCEL_ORDER = 2006
        const val ACTION_DELETE_ORDER = 2021
    }
}
