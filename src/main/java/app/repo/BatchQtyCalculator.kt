package app.repo

/**
 * Quantities sold per production batch within the time range of a stock-taking plan (table planSaleBatch).
 */
class BatchQtyCalculator private constructor() : BaseTableDao() {
    override val tableName: String = "planSaleBatch"

    companion object {
        @JvmField
        val instance = BatchQtyCalculator()
    }
}
