package repo

import android.content.ContentValues
import android.database.DatabaseUtils
import app.repo.BaseTableDao

/** Records this device keeps until the cloud service has them (sendState 0: not sent yet, 1: sent). */
class PendingRecordDao private constructor() : BaseTableDao() {
    override val tableName: String = "pendingrecord"

    companion object {
        private val instance = PendingRecordDao()

        @JvmStatic
        fun getInstance(): PendingRecordDao = instance
    }

    /** The records the selection (with its arguments) picks, each as its columns' values. */
    fun query(selection: String?, selectionArgs: Array<String>?): List<ContentValues> {
        createIfMissing()
        val list = ArrayList<ContentValues>()
        database.query(tableName, null, selection, selectionArgs, null, null, "id").use {
            while (it.moveToNext()) {
                val values = ContentValues()
                DatabaseUtils.cursorRowToContentValues(it, values)
                list.add(values)
            }
        }
        return list
    }

    /** Keeps a new record, not sent yet; its id. */
    fun insert(content: String): Long {
        createIfMissing()
        val values = ContentValues()
        values.put("content", content)
        values.put("sendState", 0)
        return database.insert(tableName, null, values)
    }

    fun updateSendState(id: Long, sendState: Int) {
        createIfMissing()
        val values = ContentValues()
        values.put("sendState", sendState)
        database.update(tableName, values, "id=?", arrayOf(id.toString()))
    }

    fun delete(id: Long) {
        createIfMissing()
        database.delete(tableName, "id=?", arrayOf(id.toString()))
    }

    private fun createIfMissing() {
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, sendState INTEGER DEFAULT 0)")
    }
}
