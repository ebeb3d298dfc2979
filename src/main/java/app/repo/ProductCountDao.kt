package app.repo

/**
 * The products the kitchen prints (table productcount), for kitchen printing by product
 * (AppConfig.printByProductTable).
 */
class ProductCountDao private constructor() : BaseTableDao() {
    override val tableName: String = "productcount"

    companion object {
        private val INSTANCE = ProductCountDao()

        @JvmStatic
        fun getInstance(): ProductCountDao = INSTANCE
    }

    /** How many rows match the selection. */
    fun count(selection: String?, selectionArgs: Array<String>?): Int {
        database.query(tableName, arrayOf("productUid"), selection, selectionArgs, null, null, null).use {
            return it.count
        }
    }
}
