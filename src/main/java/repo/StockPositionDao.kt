package repo

import app.repo.BaseTableDao
import cn.garravan.valririo.sync.entity.SyncProductStockPositionRule

/** The store's stock positions, the shelf places a product can be given (table productstockpositionrule). */
class StockPositionDao private constructor() : BaseTableDao() {
    override val tableName: String = "productstockpositionrule"

    companion object {
        private val INSTANCE = StockPositionDao()

        @JvmStatic
        fun getInstance(): StockPositionDao = INSTANCE
    }

    /** The positions the selection (with its arguments) picks, all when it is null, in uid order. */
    fun queryRules(where: String?, args: Array<String>?): ArrayList<SyncProductStockPositionRule> {
        val list = ArrayList<SyncProductStockPositionRule>()
        database.query(tableName, arrayOf("uid", "parameterName"), where, args, null, null, "uid").use {
            while (it.moveToNext()) {
                val rule = SyncProductStockPositionRule()
                rule.uid = it.getLong(0)
                rule.parameterName = it.getString(1)
                list.add(rule)
            }
        }
        return list
    }

    /** Positions are picked from the store's list once the store has set one up. */
    fun isEnabled(): Boolean = android.database.DatabaseUtils.queryNumEntries(database, tableName) > 0
}
