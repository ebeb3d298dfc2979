package repo

import app.repo.BaseTableDao

/**
 * Sales of the products fetched for a stock-taking (table saleProductHistory); signing out drops the table.
 */
class SaleHistoryDao private constructor() : BaseTableDao() {
    override val tableName: String = "saleProductHistory"

    companion object {
        @JvmField
        val instance = SaleHistoryDao()
    }

    override fun clear() {
        // The table may have been dropped at sign-out: build it again before emptying it.
        createTable()
        super.clear()
    }
}
