package repo

import app.repo.DatabaseHelper
import cn.valririo.www.mo.ProductStock
import cn.valririo.www.util.NumberUtil2

/**
 * Collects the stock pages the server sends before a stock-taking and, once the last page is in,
 * writes them into the table of the stock at the start of the stock-taking (productstock).
 */
class ProductStockCache private constructor() {
    private val stocks = ArrayList<ProductStock>()

    companion object {
        private val INSTANCE = ProductStockCache()

        @JvmStatic
        fun getInstance(): ProductStockCache = INSTANCE
    }

    @Synchronized
    fun clear() {
        stocks.clear()
    }

    @Synchronized
    fun addStocks(page: Array<ProductStock>) {
        stocks.addAll(page)
    }

    /** The uids of the products in the collected pages. */
    @Synchronized
    fun productUids(): List<Long> = stocks.map { it.productUid }

    /** Replaces the stored stock with the collected pages. */
    @Synchronized
    fun commit() {
        val db = DatabaseHelper.getDatabase()
        db.beginTransaction()
        try {
            db.delete("productstock", null, null)
            for (stock in stocks) {
                db.execSQL("INSERT OR REPLACE INTO productstock (productUid, stock) VALUES (?, ?)",
                    arrayOf<Any?>(stock.productUid, NumberUtil2.bigDecimalToString(stock.stock)))
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
