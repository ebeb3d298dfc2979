package app.repo

import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase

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

    /** The tables (their sync entity classes) a screen asked the next sync for; empty: all. */
    @JvmField
    val syncClasses: MutableList<Class<*>> = ArrayList()

    /** Set when a sync was stopped part way (progress -1); the next sync starts afresh. */
    @JvmStatic
    var stopped: Boolean = false

    /** Readies the next sync: it is not stopped. */
    @JvmStatic
    fun prepareSync() {
        stopped = false
    }

    /**
     * Runs the data sync for the signed-in account on this thread (keeping the rows already held);
     * its progress goes on the bus, then 666 when it has ended either way.
     */
    @JvmStatic
    fun startSync() {
        val account = app.config.UserSession.ticketStore
        if (account != null) {
            api.DataSync.sync(account, true, cn.valririo.www.app.ManagerApp.deviceConfig?.terminalInfo)
        }
        val event = cn.valririo.www.otto.ProgressEvent()
        event.progress = 666
        cn.valririo.www.otto.BusProvider.getInstance().post(event)
    }

    /** Marks the sync done: the next one is a plain incremental sync. */
    @JvmStatic
    fun completeSync() {
        syncMode = 0
    }
}
