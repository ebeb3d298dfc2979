package app.repo

import android.content.ContentValues
import cn.valririo.www.vo.SdkTicketAddItem
import com.google.gson.Gson

/**
 * The lines of the table tickets kept on the device (table ticketadditem).
 */
class TicketItemTable private constructor() : BaseTableDao() {
    override val tableName: String = "ticketadditem"

    /** Replaces the ticket's kept lines with these. */
    fun saveItems(items: List<SdkTicketAddItem>, ticketUid: Long, datetime: String?) {
        val gson = Gson()
        database.beginTransaction()
        try {
            database.delete(tableName, "ticketUid=?", arrayOf(ticketUid.toString()))
            for (item in items) {
                val values = ContentValues()
                values.put("ticketUid", ticketUid)
                values.put("datetime", datetime)
                values.put("data", gson.toJson(item))
                database.insert(tableName, null, values)
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    companion object {
        private val INSTANCE = TicketItemTable()

        @JvmStatic
        fun getInstance(): TicketItemTable = INSTANCE
    }
}
