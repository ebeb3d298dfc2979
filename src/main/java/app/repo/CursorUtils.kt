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
}
