/*
 * Reads self-service orders straight from the helper's database instead of through BaseTableDao.
 * It creates the table on first use, so a query never fails because the table is missing.
 */
package app.repo

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder

/** Orders customers placed at self-service tables (table selfServiceOrder). */
class SelfServiceOrderTable private constructor() {
    companion object {
        private val INSTANCE = SelfServiceOrderTable()
        const val TABLE = "selfServiceOrder"

        @JvmStatic
        fun getInstance(): SelfServiceOrderTable = INSTANCE
    }

    fun query(selection: String?, selectionArgs: Array<String>?): ArrayList<SyncSelfServiceOrder> {
        val db = DatabaseHelper.getDatabase()
        // Runs on every query. With IF NOT EXISTS it only creates the table when it is absent, so
        // an empty list comes back before any order is stored.
        db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE (uid INTEGER PRIMARY KEY, orderNo VARCHAR, restaurantTableName VARCHAR)")
        val list = ArrayList<SyncSelfServiceOrder>()
        db.query(TABLE, null, selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val order = SyncSelfServiceOrder()
                order.uid = it.getLong(it.getColumnIndexOrThrow("uid"))
                order.orderNo = it.getString(it.getColumnIndexOrThrow("orderNo"))
                order.restaurantTableName = it.getString(it.getColumnIndexOrThrow("restaurantTableName"))
                list.add(order)
            }
        }
        return list
    }
}
