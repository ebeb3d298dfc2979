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
}
