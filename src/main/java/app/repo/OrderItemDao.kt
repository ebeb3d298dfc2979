package app.repo

import cn.valririo.www.mo.PromotionSummary
import cn.valririo.www.util.NumberUtil2
import java.math.BigDecimal

/**
 * The lines of the tickets sold on this device (table orderitem): each line keeps its order, the
 * customer form order it came from, the cashier, the time and the promotion that applied to it.
 */
class OrderItemDao private constructor() : BaseTableDao() {
    override val tableName: String = "orderitem"

    companion object {
        private val INSTANCE = OrderItemDao()

        @JvmStatic
        fun getInstance(): OrderItemDao = INSTANCE
    }

    /**
     * Per promotion: the quantity and discount of the cashier's lines sold between the two times
     * (inclusive, "yyyy-MM-dd HH:mm:ss").
     */
    fun queryPromotionSummaries(cashierUid: Long, startDatetime: String?, endDatetime: String?): List<PromotionSummary> {
        val list = ArrayList<PromotionSummary>()
        val sql = "SELECT promotionRuleUid, MAX(promotionName), SUM(qty), SUM(discountAmount) FROM orderitem " +
            "WHERE cashierUid=? AND datetime>=? AND datetime<=? AND promotionRuleUid>0 GROUP BY promotionRuleUid ORDER BY promotionRuleUid"
        database.rawQuery(sql, arrayOf(cashierUid.toString(), startDatetime ?: "", endDatetime ?: "")).use {
            while (it.moveToNext()) {
                val summary = PromotionSummary()
                summary.promotionRuleUid = it.getLong(0)
                summary.promotionName = it.getString(1)
                summary.qty = NumberUtil2.parseDecimal(it.getString(2))
                summary.discountAmount = NumberUtil2.parseDecimal(it.getString(3))
                list.add(summary)
            }
        }
        return list
    }

    /**
     * The cashier's tickets sold between the two times (inclusive, "yyyy-MM-dd HH:mm:ss"): how many
     * and their amount.
     */
    fun querySaleTotal(cashierUid: Long, startDatetime: String?, endDatetime: String?): Pair<Int, BigDecimal> {
        val sql = "SELECT COUNT(DISTINCT orderId), SUM(amount) FROM orderitem WHERE cashierUid=? AND datetime>=? AND datetime<=?"
        database.rawQuery(sql, arrayOf(cashierUid.toString(), startDatetime ?: "", endDatetime ?: "")).use {
            it.moveToFirst()
            return Pair(it.getInt(0), if (it.isNull(1)) BigDecimal.ZERO else NumberUtil2.parseDecimal(it.getString(1)))
        }
    }

    /** Keeps the lines of a ticket paid on this device under its uid, with the cashier and the time. */
    fun saveLines(orderId: Long, cashierUid: Long, datetime: String?, items: List<cn.valririo.www.vo.SdkTicketItem>) {
        for (item in items) {
            val values = android.content.ContentValues()
            values.put("orderId", orderId)
            values.put("cashierUid", cashierUid)
            values.put("datetime", datetime)
            values.put("productUid", item.sdkProduct?.uid ?: 0L)
            values.put("qty", NumberUtil2.bigDecimalToString(item.quantity))
            values.put("amount", NumberUtil2.bigDecimalToString(item.totalAmount))
            database.insert("orderitem", null, values)
        }
    }

    /** The orders made from the customer form order. */
    fun findOrderIds(customerFormOrderId: Long): List<Long> {
        val list = ArrayList<Long>()
        database.rawQuery("SELECT DISTINCT orderId FROM orderitem WHERE customerFormOrderId=? ORDER BY orderId", arrayOf(customerFormOrderId.toString())).use {
            while (it.moveToNext()) {
                list.add(it.getLong(0))
            }
        }
        return list
    }

    /** Keeps a table ticket the service sent (table ticketadd), with its customer's uid. */
    fun saveTicket(ticket: cn.valririo.www.vo.SdkTicketAdd, customer: cn.valririo.www.vo.SdkCustomer?) {
        val values = android.content.ContentValues()
        values.put("uid", ticket.uid)
        values.put("customerUid", customer?.uid ?: ticket.customerUid)
        values.put("data", com.google.gson.Gson().toJson(ticket))
        database.insertWithOnConflict("ticketadd", null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
        update(toTicket(ticket, customer))
    }

    // ---- sales history (HistoryOrderSearchActivity)

    /** The service's tickets kept here (table ticketadd) that match the selection. */
    fun searchTickets(selection: String, selectionArgs: Array<String>): List<cn.valririo.www.vo.SdkTicketAdd> {
        val list = ArrayList<cn.valririo.www.vo.SdkTicketAdd>()
        val gson = com.google.gson.Gson()
        database.rawQuery("SELECT data FROM ticketadd WHERE $selection", selectionArgs).use {
            while (it.moveToNext()) {
                list.add(gson.fromJson(it.getString(0), cn.valririo.www.vo.SdkTicketAdd::class.java))
            }
        }
        return list
    }

    /** The device's tickets (table ticket) that match the selection, newest first; the uid is the row's _id. */
    fun searchCursor(selection: String, selectionArgs: Array<String>): android.database.Cursor =
        database.rawQuery("SELECT uid AS _id, * FROM ticket WHERE $selection ORDER BY datetime DESC", selectionArgs)

    // ---- a ticket's detail, its refunds (HistoryOrderDetailActivity); the tickets are kept in table ticket

    /** The kept tickets (table ticket) that match the selection, oldest first. */
    fun queryTickets(selection: String, selectionArgs: Array<String>): List<cn.valririo.www.mo.Ticket> {
        val list = ArrayList<cn.valririo.www.mo.Ticket>()
        val gson = com.google.gson.Gson()
        database.rawQuery("SELECT data FROM ticket WHERE $selection ORDER BY datetime", selectionArgs).use {
            while (it.moveToNext()) {
                list.add(gson.fromJson(it.getString(0), cn.valririo.www.mo.Ticket::class.java))
            }
        }
        return list
    }

    /** Keeps the ticket as it now stands (its row replaced). */
    fun update(ticket: cn.valririo.www.mo.Ticket) {
        val sdkTicket = ticket.sdkTicket
        val values = android.content.ContentValues()
        values.put("uid", sdkTicket.uid)
        values.put("sn", sdkTicket.sn)
        values.put("datetime", sdkTicket.datetime)
        values.put("totalAmount", NumberUtil2.bigDecimalToString(sdkTicket.totalAmount))
        values.put("markNo", ticket.markNO)
        values.put("sentState", ticket.sentState)
        values.put("refund", sdkTicket.refund)
        values.put("reversed", sdkTicket.reversed)
        values.put("sellTicketUid", ticket.sellTicketUid)
        values.put("data", com.google.gson.Gson().toJson(ticket))
        database.insertWithOnConflict("ticket", null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Keeps the ticket and its lines; true once kept. */
    fun saveOrder(replace: Boolean, ticket: cn.valririo.www.mo.Ticket, items: List<cn.valririo.www.vo.SdkTicketItem>): Boolean {
        database.beginTransaction()
        try {
            update(ticket)
            TicketItemTable.getInstance().replaceItems(items, ticket.sdkTicket.uid)
            database.setTransactionSuccessful()
            return true
        } catch (e: android.database.SQLException) {
            log.Logger.error(e)
            return false
        } finally {
            database.endTransaction()
        }
    }

    /** Keeps a refund ticket the service made from a sale (its sellTicketUid set), with the sale's customer. */
    fun saveRefundTicket(ticket: cn.valririo.www.vo.SdkTicketAdd, customer: cn.valririo.www.vo.SdkCustomer?) {
        update(toTicket(ticket, customer))
    }

    /** The uids of the kept tickets that are deposits (a deposit pay, code 19 prepaid is not one): none are taken on this device. */
    fun queryDepositUids(): List<Long> = ArrayList()

    /** A ticket of the service as the device keeps it: its amounts, payments, customer, mark number and the sale it refunds. */
    private fun toTicket(add: cn.valririo.www.vo.SdkTicketAdd, customer: cn.valririo.www.vo.SdkCustomer?): cn.valririo.www.mo.Ticket {
        val sdkTicket = cn.valririo.www.vo.SdkTicket(add.uid)
        sdkTicket.sn = add.sn
        sdkTicket.datetime = add.datetime
        sdkTicket.totalAmount = add.totalAmount ?: BigDecimal.ZERO
        sdkTicket.discount = add.discount
        sdkTicket.rounding = add.rounding
        sdkTicket.refund = add.refund
        sdkTicket.reversed = add.reversed
        sdkTicket.webOrderNo = add.webOrderNo
        sdkTicket.taxFee = add.taxFee
        sdkTicket.serviceFee = add.serviceFee
        sdkTicket.payMethod = add.payMethod
        sdkTicket.peopleNum = add.peopleNum
        sdkTicket.sdkCustomer = customer
        val ticket = cn.valririo.www.mo.Ticket(sdkTicket, sdkTicket.totalAmount, sdkTicket.totalAmount, add.changeMoney ?: BigDecimal.ZERO,
            add.customerPoint, 1, -999)
        ticket.sdkTicketpayments = add.sdkTicketpayments ?: ArrayList()
        ticket.remark = add.remark
        ticket.markNO = add.ticketOnTable?.tableCardNo
        ticket.sellTicketUid = add.sellTicketUid
        return ticket
    }
}
