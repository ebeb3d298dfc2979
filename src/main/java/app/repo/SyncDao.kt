package app.repo

import android.content.ContentValues
import cn.valririo.www.vo.SdkSync

/**
 * The stock flows sent to this store, kept until confirmed (table sdksync), newest first.
 */
class SyncDao private constructor() : BaseTableDao() {
    override val tableName: String = "sdksync"

    companion object {
        private val INSTANCE = SyncDao()

        @JvmStatic
        fun getInstance(): SyncDao = INSTANCE
    }

    /** The rows matching the where clause; all rows for a null clause. */
    fun search(selection: String?, selectionArgs: Array<String>?): List<SdkSync> {
        val list = ArrayList<SdkSync>()
        database.query(tableName, null, selection, selectionArgs, null, null, "datetime DESC, uid DESC").use {
            while (it.moveToNext()) {
                list.add(SdkSync().apply {
                    uid = it.getLong(it.getColumnIndexOrThrow("uid"))
                    val typeIndex = it.getColumnIndexOrThrow("syncTypeNumber")
                    syncTypeNumber = if (it.isNull(typeIndex)) null else it.getInt(typeIndex)
                    datetime = it.getString(it.getColumnIndexOrThrow("datetime"))
                    confirmed = it.getInt(it.getColumnIndexOrThrow("confirmed"))
                    userId = it.getLong(it.getColumnIndexOrThrow("userId"))
                    remarks = it.getString(it.getColumnIndexOrThrow("remarks"))
                })
            }
        }
        return list
    }

    fun count(selection: String?, selectionArgs: Array<String>?): Int {
        return CursorUtils.count(tableName, selection, selectionArgs).toInt()
    }

    /** Keeps the flow as the one row of its uid. */
    fun save(sync: SdkSync) {
        database.insertWithOnConflict(tableName, null, ContentValues().apply {
            put("uid", sync.uid)
            put("syncTypeNumber", sync.syncTypeNumber)
            put("datetime", sync.datetime)
            put("confirmed", sync.confirmed ?: 0)
            put("userId", sync.userId)
            put("remarks", sync.remarks)
        }, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun delete(uid: Long) {
        database.delete(tableName, "uid=?", arrayOf(uid.toString()))
    }
}
