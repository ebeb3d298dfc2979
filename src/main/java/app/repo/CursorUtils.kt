package app.repo

import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import api.DataSync
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ProgressEvent
import com.google.gson.JsonArray

/**
 * Small helpers over the app database.
 */
object CursorUtils {
    /** Tag of the host the dispatch resolved for the signed-in account; 0 when none. */
    @JvmField
    var dnsTag: Long = 0L

    /** How the next data sync runs (2: the full download after a sign-in). */
    @JvmStatic
    var syncMode: Int = 0

    /** Version of the sync protocol the local tables were filled with. */
    @JvmStatic
    var syncVersion: Int = 0

    @JvmStatic
    fun clearDnsTag() {
        dnsTag = 0L
    }

    @JvmStatic
    fun getDatabase(): SQLiteDatabase = DatabaseHelper.getDatabase()

    /**
     * Counts the rows of a table (or join) that match the selection.
     */
    @JvmStatic
    fun count(table: String, selection: String?, selectionArgs: Array<String>?): Long {
        return DatabaseUtils.queryNumEntries(getDatabase(), table, selection, selectionArgs)
    }

    @JvmStatic
    fun closeCursor(cursor: Cursor?) {
        if (cursor != null && !cursor.isClosed) {
            cursor.close()
        }
    }

    /**
     * Throws the damaged database away and builds empty tables; the next sync fills them again.
     */
    @JvmStatic
    fun restoreDatabase() {
        DatabaseHelper.deleteDatabase()
        DatabaseHelper.getDatabase()
    }

    /** Forgets the sync state of the account whose data is being cleared. */
    @JvmStatic
    fun clearData() {
        clearDnsTag()
        syncMode = 0
        syncVersion = 0
    }

    /** Opens the local database again (empty after a clear) for the next account. */
    @JvmStatic
    fun reload() {
        DatabaseHelper.getDatabase()
    }

    /**
     * The synced classes (Sync + table name) the next startSync downloads.
     */
    @JvmField
    val syncTables: MutableList<Class<*>> = ArrayList()

    /** The same list as syncTables, under the name some screens use. */
    @JvmField
    val syncClasses: MutableList<Class<*>> = syncTables

    /** Set when a sync was stopped part way (progress -1); cleared once a later one completes. */
    @JvmStatic
    var stopped: Boolean = false

    /** Rows downloaded by startSync, by table, waiting for commitSync. */
    private val stagedRows = LinkedHashMap<String, JsonArray>()

    /** The local table a synced class fills: its name without "Sync", in lower case. */
    private fun tableOf(syncClass: Class<*>): String = syncClass.simpleName.removePrefix("Sync").lowercase()

    /** Starts a sync run: nothing downloaded yet. */
    @JvmStatic
    fun prepareSync() {
        synchronized(stagedRows) { stagedRows.clear() }
    }

    /**
     * Downloads the rows of each table of syncTables (none queued: the account's whole data,
     * DataSync.TABLES, as the account screen's data sync asks) on the caller's thread, posting the
     * progress on the bus: up to 100 when all are in, -1 when a download fails; then 666, the run
     * is over.
     */
    @JvmStatic
    fun startSync() {
        val tables = if (syncTables.isEmpty()) DataSync.TABLES.toList() else syncTables.map { tableOf(it) }
        var failed = false
        for ((i, table) in tables.withIndex()) {
            val rows = DataSync.download(table)
            if (rows == null) {
                failed = true
                break
            }
            synchronized(stagedRows) { stagedRows[table] = rows }
            post(100 * (i + 1) / tables.size)
        }
        if (failed) post(-1) else if (tables.isEmpty()) post(100)
        post(666)
    }

    /** Writes the downloaded rows into their tables, replacing what they held. */
    @JvmStatic
    fun commitSync() {
        synchronized(stagedRows) {
            for ((table, rows) in stagedRows) {
                DataSync.write(getDatabase(), table, rows, false)
            }
        }
    }

    /** Ends the sync run; the downloaded rows are dropped (failed: none was written). */
    @JvmStatic
    fun finishSync(failed: Boolean) {
        synchronized(stagedRows) { stagedRows.clear() }
    }

    private fun post(progress: Int) {
        val event = ProgressEvent()
        event.progress = progress
        BusProvider.getInstance().post(event)
    }

    /** Tickets sold on this device not yet uploaded (sent states 0, 2 and 4). */
    @JvmStatic
    fun countUnuploadedTickets(): Long {
        if (!tableExists("ticket")) return 0L
        return count("ticket", "sentState IN (0, 2, 4)", null)
    }

    @JvmStatic
    fun tableExists(table: String): Boolean {
        return DatabaseUtils.queryNumEntries(getDatabase(), "sqlite_master", "type='table' AND name=?", arrayOf(table)) > 0
    }

    @JvmStatic
    fun dropTable(table: String) {
        getDatabase().execSQL("DROP TABLE IF EXISTS $table")
    }

    /** Creates the table (empty) as the app's schema defines it. */
    @JvmStatic
    fun createTable(table: String) {
        val prefix = "CREATE TABLE IF NOT EXISTS $table "
        DatabaseHelper.SCHEMA.filter { it.startsWith(prefix) }.forEach { getDatabase().execSQL(it) }
    }

    @JvmStatic
    fun clearTable(table: String) {
        getDatabase().delete(table, null, null)
    }

    /** Empties the stores of the cashier's session (the cashier signs out). */
    @JvmStatic
    fun clearCashierData() {
        listOf("customer", "shoppingcart", "ticketadd", "ticketadditem").forEach { clearTable(it) }
    }

    /** Forgets the sync state and makes the database empty again (the account signs out). */
    @JvmStatic
    fun clearAll() {
        clearData()
        restoreDatabase()
    }

    /** Ends the run startSync made on this thread: writes the tables it downloaded whole, then drops them. */
    @JvmStatic
    fun finishSync() {
        commitSync()
        finishSync(false)
    }

    private var unsentCount = 0L

    /** Counts again what this device has not sent yet (pendingCount). */
    @JvmStatic
    fun refreshState() {
        unsentCount = countUnuploadedTickets()
    }

    /** What refreshState counted: tickets not uploaded yet. */
    @JvmStatic
    fun pendingCount(): Long = unsentCount

    /** Forgets the sync and send state of the account that logged out. */
    @JvmStatic
    fun reset() {
        syncTables.clear()
        unsentCount = 0L
    }

    /** The screen's own sync has downloaded its tables: the stopped mark of an earlier run is cleared. */
    @JvmStatic
    fun resetState() {
        stopped = false
    }

    /**
     * The screen's own sync is over: stopped part way (true, progress -1: nothing is written) or
     * not (false: the rows downloaded go into their tables).
     */
    @JvmStatic
    fun setSyncSuccess(stopped: Boolean) {
        this.stopped = stopped
        if (!stopped) commitSync()
        finishSync(stopped)
    }
}
