/*
 * Reads ticket buyers through one shared instance: query inserts the caller's where clause into
 * raw SQL and pairs each row's data JSON, read as an SdkCustomer, with that row's sn.
 */
package app.repo

import cn.valririo.www.mo.TicketCustomer
import cn.valririo.www.vo.SdkCustomer
import com.google.gson.Gson

/**
 * The member each ticket was sold to, by the ticket's sn (table ticketcustomer).
 */
class TicketCustomerDao private constructor() : BaseTableDao() {
    override val tableName: String = "ticketcustomer"

    fun query(selection: String, selectionArgs: Array<String>): List<TicketCustomer> {
        val list = ArrayList<TicketCustomer>()
        val gson = Gson()
        // The selection is inserted as text, so it must be a complete where clause whose ? marks
        // take selectionArgs in order.
        database.rawQuery("SELECT sn, data FROM $tableName WHERE $selection", selectionArgs).use {
            while (it.moveToNext()) {
                // Column 1 is the data JSON and column 0 the sn, following the SELECT order.
                list.add(TicketCustomer(gson.fromJson(it.getString(1), SdkCustomer::class.java), it.getString(0)))
            }
        }
        return list
    }

    companion object {
        private val INSTANCE = TicketCustomerDao()

        @JvmStatic
        fun getInstance(): TicketCustomerDao = INSTANCE
    }
}
