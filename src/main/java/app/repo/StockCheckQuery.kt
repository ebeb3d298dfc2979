package app.repo

/**
 * Products sold within the time range of a stock-taking plan (table planSaleProduct), fetched for the plan.
 */
class StockCheckQuery private constructor() : BaseTableDao() {
    override val tableName: String = "planSaleProduct"

    companion object {
        @JvmField
        val instance = StockCheckQuery()
    }
}
