/*
 * Reads table locks from tablestatuslock, one TableStatusLock per matching row with its table
 * state uid, cashier uid and creation time as text. No sort order is given, so rows come back in
 * the database's own order.
 */
package dao

import app.repo.DatabaseHelper
import cn.valririo.www.hostclient.objects.TableStatusLock

/** The tables' locks kept on this till (table tablestatuslock). */
object TableStatusLockDao {

    /** The locks that match the selection. */
    @JvmStatic
    fun query(selection: String, selectionArgs: Array<String>): MutableList<TableStatusLock> {
        val list = ArrayList<TableStatusLock>()
        DatabaseHelper.getDatabase().query("tablestatuslock", arrayOf("tableStatusUid", "cashierUid", "createdDateTime"),
            selection, selectionArgs, null, null, null).use {
            while (it.moveToNext()) {
                val lock = TableStatusLock()
                lock.tableStatusUid = it.getLong(0)
                lock.cashierUid = it.getLong(1)
                lock.createdDateTime = it.getString(2)
                list.add(lock)
            }
        }
        return list
    }
}
