package repo

import app.repo.BaseTableDao

/**
 * Customers looked up during the signed-in session (table customer); cleared when the cashier signs out.
 */
class CustomerCache private constructor() : BaseTableDao() {
    override val tableName: String = "customer"

    companion object {
        private val INSTANCE = CustomerCache()

        @JvmStatic
        fun getInstance(): CustomerCache = INSTANCE
    }

    /** Keeps the ticket's member (by the member's uid; data: the ticket's order number and the member). */
    fun save(ticketCustomer: cn.valririo.www.mo.TicketCustomer) {
        val values = android.content.ContentValues()
        values.put("uid", ticketCustomer.sdkCustomer.uid)
        values.put("data", cn.valririo.www.util.JsonUtil2.getGson().toJson(ticketCustomer))
        database.replace(tableName, null, values)
    }
}
