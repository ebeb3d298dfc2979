/*
 * Keeps sale adjustments to counted quantities: insert writes one row each, and query reads them
 * back highest id first. The companion's static helpers run through the shared instance to select
 * by product or plan participant, and to prune rows by date or by the plan's counted products.
 */
package app.repo

import android.content.ContentValues
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.mo.ProductSellAdjust
import cn.valririo.www.util.NumberUtil2

/**
 * Adjustments of counted quantities for products sold while a plan runs (table productselladjust).
 */
class ProductAdjustDao private constructor() : BaseTableDao() {
    override val tableName: String = "productselladjust"

    companion object {
        @JvmField
        val instance = ProductAdjustDao()

        @JvmStatic
        fun queryByProduct(selection: String?, selectionArgs: Array<String>?): List<ProductSellAdjust> =
            instance.query(selection, selectionArgs)

        /** The adjustments of the products counted under this plan type (a local plan's participant). */
        @JvmStatic
        fun queryByType(type: Long): List<ProductSellAdjust> =
            instance.query("productUid IN (SELECT uid FROM productCK WHERE participantUid=?)", arrayOf(type.toString()))

        /** Drops the adjustments made before the plan began (date: the plan's start, as stored). */
        @JvmStatic
        fun clearByDate(plan: SyncStockTakingPlan, date: String) {
            // datetime is compared as text, so the cut is chronological only when the stored
            // values and date share one fixed-width format.
            instance.database.delete(instance.tableName, "datetime<?", arrayOf(date))
        }

        /** Drops the adjustments of products the plan has not counted. */
        @JvmStatic
        fun clearByPlan(plan: SyncStockTakingPlan, date: String) {
            // A row stays only if its productUid is among the productCK uids under this plan's
            // uid; should that subquery yield a NULL uid, NOT IN matches nothing and no row is
            // deleted.
            instance.database.delete(instance.tableName, "productUid NOT IN (SELECT uid FROM productCK WHERE planUid=?)",
                arrayOf(plan.uid.toString()))
        }
    }

    fun clearAll() {
        database.delete(tableName, null, null)
    }

    fun query(selection: String?, selectionArgs: Array<String>?): List<ProductSellAdjust> {
        val list = ArrayList<ProductSellAdjust>()
        // Highest id first; the columns are looked up by name, so a missing one throws.
        database.query(tableName, null, selection, selectionArgs, null, null, "id DESC").use {
            while (it.moveToNext()) {
                val adjust = ProductSellAdjust()
                adjust.productUid = it.getLong(it.getColumnIndexOrThrow("productUid"))
                adjust.subQty = NumberUtil2.parseDecimal(it.getString(it.getColumnIndexOrThrow("subQty")))
                adjust.adjustQty = NumberUtil2.parseDecimal(it.getString(it.getColumnIndexOrThrow("adjustQty")))
                adjust.hasSub = it.getInt(it.getColumnIndexOrThrow("hasSub")) == 1
                val unitIndex = it.getColumnIndexOrThrow("productUnitUid")
                // isNull is checked because getLong would turn NULL into 0, losing the difference
                // between no unit and unit 0.
                adjust.productUnitUid = if (it.isNull(unitIndex)) null else it.getLong(unitIndex)
                adjust.productUnitName = it.getString(it.getColumnIndexOrThrow("productUnitName"))
                adjust.datetime = it.getString(it.getColumnIndexOrThrow("datetime"))
                // Flags are stored as 1 or 0; any other value reads as false.
                adjust.isAuto = it.getInt(it.getColumnIndexOrThrow("auto")) == 1
                adjust.batchNo = it.getString(it.getColumnIndexOrThrow("batchNo"))
                list.add(adjust)
            }
        }
        return list
    }

    fun insert(adjust: ProductSellAdjust): Long {
        val values = ContentValues()
        values.put("productUid", adjust.productUid)
        values.put("subQty", NumberUtil2.bigDecimalToString(adjust.subQty))
        values.put("adjustQty", NumberUtil2.bigDecimalToString(adjust.adjustQty))
        values.put("hasSub", if (adjust.hasSub) 1 else 0)
        values.put("productUnitUid", adjust.productUnitUid)
        values.put("productUnitName", adjust.productUnitName)
        values.put("datetime", adjust.datetime)
        values.put("auto", if (adjust.isAuto) 1 else 0)
        values.put("batchNo", adjust.batchNo)
        // Answers the new row id, or -1 when SQLite did not store the row; a null productUnitUid
        // is written as NULL and read back as null.
        return database.insert(tableName, null, values)
    }
}
