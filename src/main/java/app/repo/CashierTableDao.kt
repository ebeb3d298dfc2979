package app.repo

import android.content.ContentValues
import app.config.UserSession
import cn.valririo.www.vo.SdkRestaurantTable
import com.google.gson.Gson

/**
 * The tables the signed-in cashier is in charge of (table cashiertable, one row a table).
 */
class CashierTableDao private constructor() : BaseTableDao() {
    override val tableName: String = "cashiertable"

    companion object {
        private val INSTANCE = CashierTableDao()

        @JvmStatic
        fun getInstance(): CashierTableDao = INSTANCE
    }

    /** The signed-in cashier's tables, as the store's dining areas hold them. */
    fun queryTables(): ArrayList<SdkRestaurantTable> {
        val uids = HashSet<Long>()
        database.rawQuery("SELECT tableUid FROM $tableName WHERE cashierUid=?", arrayOf(UserSession.getCashierUid().toString())).use {
            while (it.moveToNext()) uids.add(it.getLong(0))
        }
        val tables = ArrayList<SdkRestaurantTable>()
        UserSession.restaurantAreas.forEach { area -> area.sdkRestaurantTables?.filterTo(tables) { it.uid in uids } }
        return tables
    }

    /** Replaces the signed-in cashier's tables with these (none: the cashier has none). */
    fun saveTables(tables: List<SdkRestaurantTable>?) {
        val cashierUid = UserSession.getCashierUid()
        val db = database
        db.beginTransaction()
        try {
            db.delete(tableName, "cashierUid=?", arrayOf(cashierUid.toString()))
            tables?.forEach {
                val values = ContentValues()
                values.put("cashierUid", cashierUid)
                values.put("tableUid", it.uid)
                values.put("data", Gson().toJson(it))
                db.insertWithOnConflict(tableName, null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
