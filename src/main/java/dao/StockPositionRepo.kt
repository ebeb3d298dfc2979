package dao

import android.content.ContentValues
import android.database.DatabaseUtils
import app.repo.BaseTableDao

/**
 * The stock positions typed on this device (table stockpositionhistory), newest first, offered
 * again when a product's position is typed.
 */
class StockPositionRepo private constructor() : BaseTableDao() {
    override val tableName: String = "stockpositionhistory"

    companion object {
        private val INSTANCE = StockPositionRepo()

        @JvmStatic
        fun getInstance(): StockPositionRepo = INSTANCE
    }

    /** A page of the positions the selection picks, all when it is null, the latest used first. */
    fun queryPage(where: String?, args: Array<String>?, limit: Int, offset: Int): List<String> {
        val list = ArrayList<String>()
        database.query(tableName, arrayOf("position"), where, args, null, null, "usedAt DESC", "$offset,$limit").use {
            while (it.moveToNext()) {
                list.add(it.getString(0))
            }
        }
        return list
    }

    fun count(): Long = DatabaseUtils.queryNumEntries(database, tableName)

    /** Keeps the position (an empty one is not kept); one used again moves to the front. */
    fun saveStockPosition(position: String?) {
        if (position.isNullOrEmpty()) return
        val values = ContentValues()
        values.put("position", position)
        values.put("usedAt", System.currentTimeMillis())
        database.replace(tableName, null, values)
    }
}
