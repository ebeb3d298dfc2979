package app.repo

/**
 * The products' unit exchanges (table productunitexchange, written by the product sync).
 */
class ProductUnitDao private constructor() : BaseTableDao() {
    override val tableName: String = "productunitexchange"

    fun deleteByProductUid(productUid: Long) {
        database.delete(tableName, "productUid=?", arrayOf(productUid.toString()))
    }

    companion object {
        private val instance = ProductUnitDao()

        @JvmStatic
        fun getInstance(): ProductUnitDao = instance
    }
}
