/*
 * Keeps the cloud printer settings as rows of the cloudPrinter table, through one shared instance
 * reached by getInstance. Writes pass through values, which turns a printer into columns, and
 * reads pass through read, which builds a printer from each cursor row. save, update and delete
 * all pick rows by uid, so uid acts as the printer's slot key. The autoincrement id only fixes the
 * order in which query returns rows.
 */
package app.repo

import android.content.ContentValues
import android.database.Cursor
import cn.valririo.www.mo.SdkCloudPrinter

/**
 * The cloud printers set up on this device (table cloudPrinter), one a printer slot (uid).
 */
class CloudPrinterDao private constructor() : BaseTableDao() {
    override val tableName: String = "cloudPrinter"

    companion object {
        private val INSTANCE = CloudPrinterDao()

        @JvmStatic
        fun getInstance(): CloudPrinterDao = INSTANCE
    }

    /** The printers matching the where clause (e.g. "uid=?"), in the order they were saved. */
    fun query(where: String?, args: Array<String?>?): ArrayList<SdkCloudPrinter> {
        val list = ArrayList<SdkCloudPrinter>()
        // Sorting by the autoincrement id returns rows in the order they were inserted, and use
        // closes the cursor even if read throws.
        database.query(tableName, null, where, args, null, null, "id").use {
            while (it.moveToNext()) {
                list.add(read(it))
            }
        }
        return list
    }

    fun queryList(where: String?, args: Array<String?>?): ArrayList<SdkCloudPrinter> = query(where, args)

    fun queryByWhere(where: String?, args: Array<String?>?): List<SdkCloudPrinter> = query(where, args)

    /** Saves the printer as the one printer of its slot (uid), replacing the slot's earlier one. */
    fun save(printer: SdkCloudPrinter) {
        // Deleting the slot's rows before inserting keeps at most one row per uid, because the
        // table's uid column is not unique and a plain insert would add a second row.
        database.delete(tableName, "uid=?", arrayOf(printer.uid.toString()))
        insert(printer)
    }

    fun insert(printer: SdkCloudPrinter) {
        database.insert(tableName, null, values(printer))
    }

    fun update(printer: SdkCloudPrinter) {
        // Rewrites every row with the printer's uid; when no row has that uid, nothing is written.
        database.update(tableName, values(printer), "uid=?", arrayOf(printer.uid.toString()))
    }

    fun delete(printer: SdkCloudPrinter?) {
        // A null printer is ignored, so nothing is deleted.
        if (printer == null) return
        database.delete(tableName, "uid=?", arrayOf(printer.uid.toString()))
    }

    /**
     * No id is put, so SQLite assigns a new id on each insert.
     */
    private fun values(p: SdkCloudPrinter) = ContentValues().apply {
        put("uid", p.uid)
        put("serverName", p.serverName)
        put("serverId", p.serverId)
        put("serverSecretKey", p.serverSecretKey)
        put("brand", p.brand)
        put("cardNo", p.cardNo)
        put("printType", p.printType)
        put("bindStatus", p.bindStatus)
        put("model", p.model)
        put("printerPort", p.printerPort)
    }

    private fun read(c: Cursor) = SdkCloudPrinter().apply {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent from the
        // cursor, and a NULL integer column reads as 0.
        uid = c.getLong(c.getColumnIndexOrThrow("uid"))
        serverName = c.getString(c.getColumnIndexOrThrow("serverName"))
        serverId = c.getString(c.getColumnIndexOrThrow("serverId"))
        serverSecretKey = c.getString(c.getColumnIndexOrThrow("serverSecretKey"))
        brand = c.getInt(c.getColumnIndexOrThrow("brand"))
        cardNo = c.getString(c.getColumnIndexOrThrow("cardNo"))
        printType = c.getInt(c.getColumnIndexOrThrow("printType"))
        bindStatus = c.getInt(c.getColumnIndexOrThrow("bindStatus"))
        model = c.getString(c.getColumnIndexOrThrow("model"))
        printerPort = c.getInt(c.getColumnIndexOrThrow("printerPort"))
    }
}
