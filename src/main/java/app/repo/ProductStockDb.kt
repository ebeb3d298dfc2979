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
