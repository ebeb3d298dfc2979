/*
 * Reads each product's last buy price from the productprice table through one shared instance and
 * returns it as plain SyncProductPrice objects; the caller supplies the filter.
 */
package app.repo

import cn.garravan.valririo.sync.entity.SyncProductPrice
import cn.valririo.www.util.NumberUtil2

/**
 * Each product's last buy price (table productprice), filled by the data sync.
 */
class ProductPriceDao private constructor() : BaseTableDao() {
    override val tableName: String = "productprice"

    companion object {
        private val INSTANCE = ProductPriceDao()

        @JvmStatic
        fun getInstance(): ProductPriceDao = INSTANCE
    }

    /**
     * Fetches the rows matching the caller's filter, where a null selection returns every row,
     * ordered by productUid ascending; use closes the cursor even if a read throws.
     */
    fun query(selection: String?, selectionArgs: Array<String>?): List<SyncProductPrice> {
        val list = ArrayList<SyncProductPrice>()
        database.query(tableName, arrayOf("productUid", "lastBuyPrice"), selection, selectionArgs, null, null, "productUid").use {
            while (it.moveToNext()) {
                val price = SyncProductPrice()
                price.productUid = it.getLong(0)
                price.lastBuyPrice = NumberUtil2.parseDecimal(it.getString(1))
                list.add(price)
            }
        }
        return list
    }
}
