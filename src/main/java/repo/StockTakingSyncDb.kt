package repo

import app.repo.BaseTableDao

/**
 * Items of finished stock-takings (table stocktakingitem), filled by the data sync.
 */
class StockTakingSyncDb private constructor() : BaseTableDao() {
    override val tableName: String = "stocktakingitem"

    companion object {
        private val INSTANCE = StockTakingSyncDb()

        @JvmStatic
        fun getInstance(): StockTakingSyncDb = INSTANCE
    }

    fun deleteAll() {
        clear()
    }
}
