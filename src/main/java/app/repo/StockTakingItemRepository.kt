package app.repo

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.stocktaking.StockTakingManager
import cn.garravan.valririo.sync.entity.SyncStockTakingItem
import cn.valririo.www.util.NumberUtil2
import java.math.BigDecimal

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

    // ---- a plan's summary fetched from the service (sub plans' commits): kept here for the category range's product lists

    /** Keeps fetched items, replacing rows of the same uid. */
    fun saveItems(items: Array<SyncStockTakingItem>?) {
        items?.forEach {
            database.insertWithOnConflict(tableName, null, ContentValues().apply {
                put("uid", it.uid)
                put("stockTakingUid", it.stockTakingUid)
                put("productUid", it.productUid)
                put("newStock", NumberUtil2.bigDecimalToString(it.newStock))
                put("takingStockUnitUid", it.takingStockUnitUid)
            }, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    /** Status 2: items counted (with a new stock); else those without one. */
    private fun statusClause(status: Int) = if (status == 2) "si.newStock IS NOT NULL" else "si.newStock IS NULL"

    private fun inCategories(categoryUids: LongArray, args: MutableList<String>): String {
        categoryUids.forEach { args.add(it.toString()) }
        return "product.categoryUid IN (" + categoryUids.joinToString(",") { "?" } + ")"
    }

    fun countByStatus(status: Int): Long =
        CursorUtils.count("$tableName si", statusClause(status), arrayOf())

    fun countByStatusInCategories(status: Int, categoryUids: LongArray): Long {
        val args = ArrayList<String>()
        val where = statusClause(status) + " AND " + inCategories(categoryUids, args)
        return CursorUtils.count("$tableName si JOIN product ON product.uid=si.productUid", where, args.toTypedArray())
    }

    /** The items of the status within the categories, for a list (uid third; sortMode 1: by quantity, else by product). */
    fun queryCursor(status: Int, sortMode: Int, categoryUids: LongArray): Cursor {
        val args = ArrayList<String>()
        val where = statusClause(status) + " AND " + inCategories(categoryUids, args)
        return database.rawQuery("SELECT si.productUid AS _id, si.stockTakingUid, si.productUid AS uid, product.barcode, " +
            "product.name, si.newStock AS updateStock, NULL AS productUnitName, product.attribute1, product.attribute2, " +
            "product.attribute4 FROM $tableName si JOIN product ON product.uid=si.productUid WHERE $where ORDER BY " +
            (if (sortMode == 1) "CAST(si.newStock AS REAL)" else "si.productUid"), args.toTypedArray())
    }

    /** The products of the categories no item counts (the disabled ones too with includeDisabled). */
    fun queryUncheckedCursor(categoryUids: List<Long>, includeDisabled: Boolean): Cursor {
        val args = ArrayList<String>()
        val where = inCategories(categoryUids.toLongArray(), args) + (if (includeDisabled) "" else " AND product.enable=1")
        return database.rawQuery("SELECT product.uid AS _id, 0 AS stockTakingUid, product.uid AS uid, product.barcode, " +
            "product.name, product.attribute1, product.attribute2, product.attribute4 FROM product WHERE $where AND NOT EXISTS " +
            "(SELECT 1 FROM $tableName si WHERE si.productUid=product.uid AND si.newStock IS NOT NULL) ORDER BY product.uid", args.toTypedArray())
    }

    /**
     * [counted quantity, its amount] in a participant's sum table (tempParticipantStockTaking, or
     * tempSummaryStockTakingAdjust for an adjustment) within these categories (-999: all).
     */
    fun querySums(sumTable: String, categoryUids: Array<out Long?>): Array<BigDecimal> {
        val args = ArrayList<String>()
        val where = if (categoryUids.contains(-999L)) "1=1" else {
            categoryUids.forEach { args.add(it.toString()) }
            "categoryUid IN (" + categoryUids.joinToString(",") { "?" } + ")"
        }
        database.rawQuery("SELECT SUM(CAST(qty AS REAL)), SUM(CAST(amount AS REAL)) FROM $sumTable WHERE $where", args.toTypedArray()).use {
            it.moveToFirst()
            return arrayOf(NumberUtil2.parseDecimal(it.getString(0)), NumberUtil2.parseDecimal(it.getString(1)))
        }
    }

    fun getCountSummary(sumTable: String, vararg categoryUids: Long?): Array<BigDecimal> = querySums(sumTable, categoryUids)
}
