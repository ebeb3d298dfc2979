/*
 * Reads and writes per-batch stock counts in the stocktakingplanproductbatchstockitem table
 * through one shared instance. queryItems maps every column of the matching rows into
 * SyncStockTakingPlanProductBatchStockItem objects, newest id first. saveItem writes one such
 * object back, keyed on plan, participant, product and batch number, so saving the same key twice
 * still leaves a single row.
 */
package app.repo

import android.content.ContentValues
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem
import cn.valririo.www.util.NumberUtil2

/**
 * What the cashier has counted per production batch in the running plan
 * (table stocktakingplanproductbatchstockitem): one row per plan, participant, product and batch number.
 */
class ProductRecordDao private constructor() : BaseTableDao() {
    override val tableName: String = "stocktakingplanproductbatchstockitem"

    companion object {
        private val INSTANCE = ProductRecordDao()

        @JvmStatic
        fun getInstance(): ProductRecordDao = INSTANCE
    }

    fun queryItems(selection: String?, selectionArgs: Array<String>?): ArrayList<SyncStockTakingPlanProductBatchStockItem> {
        val list = ArrayList<SyncStockTakingPlanProductBatchStockItem>()
        // A null projection fetches every column, and each is then looked up by name, so
        // getColumnIndexOrThrow fails at once if the table lacks one.
        database.query(tableName, null, selection, selectionArgs, null, null, "id DESC").use {
            while (it.moveToNext()) {
                val item = SyncStockTakingPlanProductBatchStockItem()
                item.id = it.getLong(it.getColumnIndexOrThrow("id"))
                item.stockTakingPlanUid = it.getLong(it.getColumnIndexOrThrow("stockTakingPlanUid"))
                item.participantUid = it.getLong(it.getColumnIndexOrThrow("participantUid"))
                item.productUid = it.getLong(it.getColumnIndexOrThrow("productUid"))
                item.productBatchNo = it.getString(it.getColumnIndexOrThrow("productBatchNo"))
                item.takingStock = NumberUtil2.parseDecimal(it.getString(it.getColumnIndexOrThrow("takingStock")))
                // The unit column may be NULL; checking isNull keeps it null instead of the 0 that
                // getLong would give.
                val unitIndex = it.getColumnIndexOrThrow("takingStockUnitUid")
                item.takingStockUnitUid = if (it.isNull(unitIndex)) null else it.getLong(unitIndex)
                item.baseUnitStock = NumberUtil2.parseDecimal(it.getString(it.getColumnIndexOrThrow("baseUnitStock")))
                item.oldStock = NumberUtil2.parseDecimal(it.getString(it.getColumnIndexOrThrow("oldStock")))
                item.adjustType = it.getInt(it.getColumnIndexOrThrow("adjustType"))
                list.add(item)
            }
        }
        return list
    }

    /**
     * Stores the count: replaces the row of the same plan, participant, product and batch number, or adds one.
     */
    fun saveItem(item: SyncStockTakingPlanProductBatchStockItem) {
        val values = ContentValues()
        values.put("stockTakingPlanUid", item.stockTakingPlanUid)
        values.put("participantUid", item.participantUid)
        values.put("productUid", item.productUid)
        values.put("productBatchNo", item.productBatchNo)
        values.put("takingStock", NumberUtil2.bigDecimalToString(item.takingStock))
        values.put("takingStockUnitUid", item.takingStockUnitUid)
        values.put("baseUnitStock", NumberUtil2.bigDecimalToString(item.baseUnitStock))
        values.put("oldStock", NumberUtil2.bigDecimalToString(item.oldStock))
        values.put("adjustType", item.adjustType)
        // IFNULL turns a stored NULL batch number into '', and the argument below does the same
        // for the item, because a plain productBatchNo=? never matches NULL; a null and an empty
        // batch number therefore address the same row.
        val where = "stockTakingPlanUid=? AND participantUid=? AND productUid=? AND IFNULL(productBatchNo, '')=?"
        val args = arrayOf(item.stockTakingPlanUid.toString(), item.participantUid.toString(), item.productUid.toString(), item.productBatchNo ?: "")
        // update reports how many rows it changed; 0 means no row with this key exists yet, so the
        // same values, key columns included, are inserted as a new row.
        if (database.update(tableName, values, where, args) == 0) {
            database.insert(tableName, null, values)
        }
    }
}
