package app.repo

import cn.valririo.www.mo.ProductStock
import cn.valririo.www.util.NumberUtil2

/**
 * Stock of the products at the start of a stock-taking (table productstock).
 */
class ProductStockDb private constructor() : BaseTableDao() {
    override val tableName: String = "productstock"

    companion object {
        @JvmField
        val instance = ProductStockDb()

        fun beginTransaction() {
            instance.database.beginTransaction()
        }

        /** Replaces the stock of these products with the given one, kept for the plan with this uid. */
        fun saveProductStocks(stocks: Array<ProductStock>, planUid: Long) {
            for (stock in stocks) {
                instance.database.execSQL("INSERT OR REPLACE INTO productstock (productUid, stock, planUid) VALUES (?, ?, ?)",
                    arrayOf<Any?>(stock.productUid, NumberUtil2.bigDecimalToString(stock.stock), planUid))
            }
        }

        /** Keeps what was saved since beginTransaction. */
        fun endTransaction() {
            instance.database.setTransactionSuccessful()
            instance.database.endTransaction()
        }
    }

    fun query(selection: String?, selectionArgs: Array<String>?): List<ProductStock> {
        val list = ArrayList<ProductStock>()
        database.query(tableName, arrayOf("productUid", "stock"), selection, selectionArgs, null, null, null).use {
            while (it.moveToNext()) {
                val stock = ProductStock()
                stock.productUid = it.getLong(0)
                stock.stock = NumberUtil2.parseDecimal(it.getString(1))
                list.add(stock)
            }
        }
        return list
    }
}
