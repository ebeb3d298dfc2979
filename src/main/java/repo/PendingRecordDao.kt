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
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, sendState INTEGER DEFAULT 0)")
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
}
