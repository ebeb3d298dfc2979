package app.repo

import android.database.Cursor
import app.stocktaking.StockTakingManager
import cn.garravan.valririo.sync.entity.SyncProductBatch
import cn.valririo.www.util.NumberUtil2

/**
 * Production batches of the products (table productBatch), filled by the data sync.
 */
class ProductBatchDb private constructor() : BaseTableDao() {
    override val tableName: String = "productBatch"

    companion object {
        private val INSTANCE = ProductBatchDb()

        @JvmStatic
        fun getInstance(): ProductBatchDb = INSTANCE
    }

    fun query(selection: String?, selectionArgs: Array<String>?): List<SyncProductBatch> {
        val list = ArrayList<SyncProductBatch>()
        database.query(tableName, arrayOf("uid", "productUid", "batchNo", "currentStock", "enabled"),
            selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val batch = SyncProductBatch()
                batch.uid = it.getLong(0)
                batch.productUid = it.getLong(1)
                batch.batchNo = it.getString(2)
                batch.currentStock = NumberUtil2.parseDecimal(it.getString(3))
                batch.enabled = it.getInt(4)
                list.add(batch)
            }
        }
        return list
    }

    /**
     * Copies the batches into productBatchForCheck, the batches as they stood when the
     * stock-taking began.
     */
    fun rebuildCheckTable() {
        database.execSQL("DROP TABLE IF EXISTS productBatchForCheck")
        database.execSQL("CREATE TABLE productBatchForCheck AS SELECT * FROM $tableName")
    }

    /**
     * The product's batches with what the participant counted of each in the running plan, in the
     * column order the batch lists read: uid, batchNo, productionDate, expiryDate, takingStock,
     * takingStockUnitUid, newStock, newStockUnitUid (checkMode 1: the batch's stock an earlier
     * stock-taking found), oldStock (the batch's stock), baseUnitName; also currentStock. checkMode 3 (data
     * collecting): participantUid is the collecting task, its collected quantities are read.
     * hideZeroStock leaves out batches without stock.
     */
    fun queryBatchCursor(productUid: Long, participantUid: Long, checkMode: Int, hideZeroStock: Boolean): Cursor =
        batchCursor(productUid, participantUid, checkMode, hideZeroStock, "")

    /** As queryBatchCursor, the batches sold while the plan ran (table planSaleBatch). */
    fun queryPlanBatchCursor(productUid: Long, participantUid: Long, checkMode: Int, hideZeroStock: Boolean): Cursor =
        batchCursor(productUid, participantUid, checkMode, hideZeroStock,
            " AND pb.batchNo IN (SELECT batchNo FROM planSaleBatch WHERE productUid=pb.productUid)")

    private fun batchCursor(productUid: Long, participantUid: Long, checkMode: Int, hideZeroStock: Boolean, extra: String): Cursor {
        val newStock = if (checkMode == 1) "(SELECT si.newStock FROM StockTakingProductBatchItem si WHERE si.productUid=pb.productUid " +
            "AND si.productBatchNo=pb.batchNo ORDER BY si.uid DESC LIMIT 1)" else "NULL"
        val zero = if (hideZeroStock) " AND IFNULL(pb.currentStock, 0)<>0" else ""
        // Counted in the running plan by the participant; in data collecting (3), by the collecting task (participantUid).
        val counted = if (checkMode == 3) "SELECT productUid, productBatchNo, quantity AS takingStock, NULL AS takingStockUnitUid " +
            "FROM stocktakingschemetaskresultofbatch WHERE schemetaskUid=?"
            else "SELECT productUid, productBatchNo, takingStock, takingStockUnitUid FROM stocktakingplanproductbatchstockitem " +
            "WHERE stockTakingPlanUid=? AND participantUid=?"
        val args = if (checkMode == 3) arrayListOf(participantUid.toString())
            else arrayListOf(StockTakingManager.currentPlan.uid.toString(), participantUid.toString())
        args.add(productUid.toString())
        return database.rawQuery("SELECT pb.uid, pb.batchNo, NULL AS productionDate, NULL AS expiryDate, r.takingStock, " +
            "r.takingStockUnitUid, $newStock AS newStock, NULL AS newStockUnitUid, pb.currentStock AS oldStock, NULL AS baseUnitName, " +
            "pb.currentStock FROM $tableName pb LEFT JOIN ($counted) r ON r.productUid=pb.productUid AND r.productBatchNo=pb.batchNo " +
            "WHERE pb.productUid=? AND pb.enabled=1$zero$extra ORDER BY pb.uid",
            args.toTypedArray())
    }
}
