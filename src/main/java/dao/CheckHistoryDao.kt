package dao

import android.content.ContentValues
import app.repo.DatabaseHelper
import cn.valririo.www.mo.SdkProductCheckHistory

/** When each category was last checked (table checkHistory, one row per category). */
class CheckHistoryDao private constructor() {
    companion object {
        private val INSTANCE = CheckHistoryDao()
        const val TABLE = "checkHistory"

        @JvmStatic
        fun getInstance(): CheckHistoryDao = INSTANCE
    }

    private fun db() = DatabaseHelper.getDatabase().also {
        it.execSQL("CREATE TABLE IF NOT EXISTS $TABLE (categoryUid INTEGER PRIMARY KEY, datetime VARCHAR, state INTEGER DEFAULT 0)")
    }

    fun save(history: SdkProductCheckHistory) {
        val values = ContentValues()
        values.put("categoryUid", history.categoryUid)
        values.put("datetime", history.datetime)
        values.put("state", history.state)
        db().replace(TABLE, null, values)
    }

    fun deleteAll() {
        db().delete(TABLE, null, null)
    }

    /** The categories' last checks (all with a null selection), by category. */
    fun queryHistories(selection: String?, selectionArgs: Array<String>?): MutableList<SdkProductCheckHistory> {
        val list = ArrayList<SdkProductCheckHistory>()
        db().query(TABLE, arrayOf("categoryUid", "datetime", "state"), selection, selectionArgs, null, null, "categoryUid").use {
            while (it.moveToNext()) {
                val history = SdkProductCheckHistory()
                history.categoryUid = it.getLong(0)
                history.datetime = it.getString(1)
                history.state = it.getInt(2)
                list.add(history)
            }
        }
        return list
    }

    /** Makes the table if it is not there (after a new count dropped it). */
    fun createTable() {
        db()
    }
}
