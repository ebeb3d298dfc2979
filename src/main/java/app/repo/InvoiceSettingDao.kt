/*
 * Reads the synced invoice settings through one shared instance: query calls createTable() before
 * selecting, then maps each row, taking uid as required and reading the two flags through
 * integer(), which tolerates their absence.
 */
package app.repo

import android.database.Cursor
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting

/** The shop's invoice settings (table invoiceusersetting, synced). */
class InvoiceSettingDao private constructor() : BaseTableDao() {
    override val tableName: String = "invoiceusersetting"

    companion object {
        private val INSTANCE = InvoiceSettingDao()

        @JvmStatic
        fun getInstance(): InvoiceSettingDao = INSTANCE
    }

    /** The rows matching the selection (all with none), in table order. */
    fun query(selection: String?, selectionArgs: Array<String>?): ArrayList<SyncInvoiceUserSetting> {
        createTable()
        val list = ArrayList<SyncInvoiceUserSetting>()
        // Rows come ordered by uid; a null selection returns every row.
        database.query(tableName, null, selection, selectionArgs, null, null, "uid").use { c: Cursor ->
            while (c.moveToNext()) {
                val setting = SyncInvoiceUserSetting()
                setting.uid = c.getLong(c.getColumnIndexOrThrow("uid"))
                setting.invoiceEnable = integer(c, "invoiceEnable")
                setting.placeOrderPrintType = integer(c, "placeOrderPrintType")
                list.add(setting)
            }
        }
        return list
    }

    private fun integer(c: Cursor, column: String): Int? {
        // getColumnIndex answers -1 for a missing column, so a table lacking invoiceEnable gives
        // null for it on every row instead of throwing, as the uid read would.
        val i = c.getColumnIndex(column)
        return if (i < 0 || c.isNull(i)) null else c.getInt(i)
    }
}
