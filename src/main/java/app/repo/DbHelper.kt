package app.repo

/** Plain queries over the app database. */
object DbHelper {
    /** The rows of the table that match; 0 when the device has no such table. */
    @JvmStatic
    fun queryCount(table: String, selection: String?, selectionArgs: Array<String>?): Long {
        val db = DatabaseHelper.getDatabase()
        db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", arrayOf(table)).use {
            if (!it.moveToFirst()) return 0L
        }
        return CursorUtils.count(table, selection, selectionArgs)
    }
}
