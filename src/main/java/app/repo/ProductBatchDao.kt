package app.repo

/**
 * The production batches of the products (table productBatch).
 */
class ProductBatchDao private constructor() : BaseTableDao() {
    override val tableName: String = "productBatch"

    companion object {
        private val INSTANCE = ProductBatchDao()

        @JvmStatic
        fun getInstance(): ProductBatchDao = INSTANCE
    }

    fun deleteAll() {
        clear()
    }
}
