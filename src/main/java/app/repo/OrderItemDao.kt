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
}
