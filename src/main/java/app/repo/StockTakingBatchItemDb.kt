/*
 * Reads synced batch lines into SyncStockTakingProductBatchItem objects, highest uid first, and
 * can empty the table through the base class's clear.
 */
package app.repo

import cn.garravan.valririo.sync.entity.SyncStockTakingProductBatchItem
import cn.valririo.www.util.NumberUtil2

/**
 * Batch lines of finished stock-takings (table StockTakingProductBatchItem), filled by the data sync.
 */
class StockTakingBatchItemDb private constructor() : BaseTableDao() {
    override val tableName: String = "StockTakingProductBatchItem"

    companion object {
        private val INSTANCE = StockTakingBatchItemDb()

        @JvmStatic
        fun getInstance(): StockTakingBatchItemDb = INSTANCE
    }

    fun queryItems(selection: String?, selectionArgs: Array<String?>?): ArrayList<SyncStockTakingProductBatchItem> {
        val list = ArrayList<SyncStockTakingProductBatchItem>()
        database.query(tableName, arrayOf("uid", "stockTakingUid", "productUid", "productBatchNo", "newStock"),
            selection, selectionArgs, null, null, "uid DESC").use {
            while (it.moveToNext()) {
                val item = SyncStockTakingProductBatchItem()
                item.uid = it.getLong(0)
                // Checked with isNull so that a NULL column stays null instead of being turned
                // into a number.
                item.stockTakingUid = if (it.isNull(1)) null else it.getLong(1)
                item.productUid = it.getLong(2)
                item.productBatchNo = it.getString(3)
                // newStock is read as a string and parsed to a BigDecimal by NumberUtil2.
                item.newStock = NumberUtil2.parseDecimal(it.getString(4))
                list.add(item)
            }
        }
        return list
    }

    /**
     * Removes every row through clear from BaseTableDao; no selection applies.
     */
    fun deleteAll() {
        clear()
    }
}
