package dao

/** The stock records of the store's products, kept in the product table (ProductDao writes them). */
class StockDao private constructor() {
    companion object {
        private val INSTANCE = StockDao()

        @JvmStatic
        fun getInstance(): StockDao = INSTANCE
    }
}
