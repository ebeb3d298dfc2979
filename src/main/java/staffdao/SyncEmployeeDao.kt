/*
 * Reads rows of the till's employee table into SyncEmployee objects through one shared instance;
 * the caller's where clause and its ? arguments pick the rows, which come back in no set order.
 */
package staffdao

import app.repo.DatabaseHelper
import cn.garravan.valririo.sync.entity.SyncEmployee

/** The store's employees kept on this till (table employee: each one's cashier account and guider). */
class SyncEmployeeDao private constructor() {
    fun query(selection: String, selectionArgs: Array<String>): List<SyncEmployee> {
        val list = ArrayList<SyncEmployee>()
        // Columns are read by position, so this projection's order must match the indexes below;
        // use closes the cursor even if a read throws.
        DatabaseHelper.getDatabase().query("employee", arrayOf("uid", "cashierUid", "guiderUid", "enable"), selection, selectionArgs,
            null, null, null).use {
            while (it.moveToNext()) {
                val employee = SyncEmployee()
                employee.uid = it.getLong(0)
                employee.cashierUid = it.getLong(1)
                employee.guiderUid = it.getLong(2)
                employee.enable = it.getInt(3)
                list.add(employee)
            }
        }
        return list
    }

    companion object {
        private val INSTANCE = SyncEmployeeDao()

        @JvmStatic
        fun getInstance(): SyncEmployeeDao = INSTANCE
    }
}
