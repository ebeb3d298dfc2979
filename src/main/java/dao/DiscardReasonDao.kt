/*
 * Stores discard reasons in a local SQLite table behind one shared instance; reads turn rows into
 * SyncDiscardReason objects, and writes are keyed on uid.
 */
package dao

import android.content.ContentValues
import app.repo.DatabaseHelper
import cn.garravan.valririo.sync.entity.SyncDiscardReason

/** Discard reasons (table discardreason: uid, userId, detail, enable); the cashier's own reasons have enable 0. */
class DiscardReasonDao private constructor() {
    companion object {
        private val INSTANCE = DiscardReasonDao()
        const val TABLE = "discardreason"

        @JvmStatic
        fun getInstance(): DiscardReasonDao = INSTANCE
    }

    /**
     * Runs CREATE TABLE IF NOT EXISTS on every call, so each method works even before anything
     * else has made the table.
     */
    private fun db() = DatabaseHelper.getDatabase().also {
        it.execSQL("CREATE TABLE IF NOT EXISTS $TABLE (uid INTEGER PRIMARY KEY, userId INTEGER, detail VARCHAR, enable INTEGER)")
    }

    /** The reasons the selection picks, in the order of their uid. */
    fun query(selection: String?, selectionArgs: Array<String>?): List<SyncDiscardReason> {
        val list = ArrayList<SyncDiscardReason>()
        // The getters read columns by position in this array's order (0 uid through 3 enable); the
        // use block closes the cursor.
        db().query(TABLE, arrayOf("uid", "userId", "detail", "enable"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val reason = SyncDiscardReason()
                reason.uid = it.getLong(0)
                reason.userId = it.getInt(1)
                reason.detail = it.getString(2)
                reason.enable = it.getInt(3)
                list.add(reason)
            }
        }
        return list
    }

    fun insert(reason: SyncDiscardReason) {
        val values = ContentValues()
        values.put("uid", reason.uid)
        values.put("userId", reason.userId)
        values.put("detail", reason.detail)
        values.put("enable", reason.enable)
        // A reason whose uid is already stored overwrites that row instead of failing.
        db().insertWithOnConflict(TABLE, null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun delete(reason: SyncDiscardReason) {
        // Matches on uid only; an unknown uid deletes nothing.
        db().delete(TABLE, "uid=?", arrayOf(reason.uid.toString()))
    }
}
