package app.repo

import android.database.Cursor
import app.stocktaking.StockTakingManager
import cn.garravan.valririo.sync.entity.SyncStockTakingItem
import cn.valririo.www.util.NumberUtil2

/**
 * Product lines of finished stock-takings (table stocktakingitem), filled by the data sync.
 */
class StockTakingItemRepository private constructor() : BaseTableDao() {
    override val tableName: String = "stocktakingitem"

    companion object {
        private val INSTANCE = StockTakingItemRepository()

        @JvmStatic
        fun getInstance(): StockTakingItemRepository = INSTANCE
    }

    fun queryItems(selection: String?, selectionArgs: Array<String>?): ArrayList<SyncStockTakingItem> {
        val list = ArrayList<SyncStockTakingItem>()
        database.query(tableName, arrayOf("uid", "stockTakingUid", "productUid", "newStock", "takingStockUnitUid"),
            selection, selectionArgs, null, null, "uid DESC").use {
            while (it.moveToNext()) {
                val item = SyncStockTakingItem()
                item.uid = it.getLong(0)
                item.stockTakingUid = if (it.isNull(1)) null else it.getLong(1)
                item.productUid = it.getLong(2)
                item.newStock = NumberUtil2.parseDecimal(it.getString(3))
                item.takingStockUnitUid = if (it.isNull(4)) null else it.getLong(4)
                list.add(item)
            }
        }
        return list
    }

    /** The running plan's counts within these categories (null: all), as CheckPlanDao.querySummaryByCategory. */
    fun querySummary(listType: Int, sortMode: Int, categoryUids: LongArray?): Cursor =
        CheckPlanDao.getInstance().querySummaryByCategory(StockTakingManager.currentPlan.uid, listType, sortMode, categoryUids)

    /** The running plan's products of these categories not counted yet. */
    fun queryLackProducts(categoryUids: List<Long>?, hideZeroStock: Boolean): Cursor =
        CheckPlanDao.getInstance().queryLackByCategory(StockTakingManager.currentPlan.uid, hideZeroStock, false, categoryUids?.toLongArray())
}
