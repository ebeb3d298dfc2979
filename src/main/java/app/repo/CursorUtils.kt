package app.repo

import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase

/**
 * Small helpers over the app database.
 */
object CursorUtils {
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
}
