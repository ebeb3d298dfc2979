package api

import app.repo.ProductRecordDao
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant
import cn.garravan.valririo.sync.entity.SyncStockTakingProductBatchItem
import cn.valririo.www.mo.SdkProductCK
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkStockTakingItem
import java.math.BigDecimal

/**
 * The batch counts of a batch product in a stocktake (table stocktakingplanproductbatchstockitem,
 * one row per plan, participant, product and batch number).
 */
object StockBatchHelper {

    private fun counted(planUid: Long, participantUid: Long, productUid: Long) =
        ProductRecordDao.getInstance().queryItems("stockTakingPlanUid=? AND participantUid=? AND productUid=?",
            arrayOf(planUid.toString(), participantUid.toString(), productUid.toString()))

    /** A batch product's counted quantity (printed) is the sum of its batches' counts in the base unit. */
    @JvmStatic
    fun fillProductBatches(productCK: SdkProductCK, isZero: Boolean, plan: SyncStockTakingPlan, participantUid: Long,
                           participant: SyncStockTakingPlanParticipant?) {
        if (!productCK.sdkProduct.enableBatch) return
        val items = counted(plan.uid, participantUid, productCK.sdkProduct.uid)
        if (items.isEmpty()) return
        var total = BigDecimal.ZERO
        for (item in items) total = total.add(item.baseUnitStock ?: BigDecimal.ZERO)
        productCK.updateStock = total
        productCK.productUnitUid = null
    }

    /** The item's batches as counted (base-unit quantities). */
    @JvmStatic
    fun fillBatchItems(item: SdkStockTakingItem, plan: SyncStockTakingPlan, participantUid: Long) {
        val list = ArrayList<SyncStockTakingProductBatchItem>()
        for (counted in counted(plan.uid, participantUid, item.productUid)) {
            val batch = SyncStockTakingProductBatchItem()
            batch.stockTakingUid = plan.uid
            batch.productUid = item.productUid
            batch.productBatchNo = counted.productBatchNo
            batch.newStock = counted.baseUnitStock ?: BigDecimal.ZERO
            list.add(batch)
        }
        item.batchItems = list
    }

    /**
     * On a zero commit, the product's other batches with stock (not among those counted), each
     * counted as zero; otherwise none.
     */
    @JvmStatic
    fun loadBatchStocks(productUid: Long, isZero: Boolean, plan: SyncStockTakingPlan, participantUid: Long,
                        counted: List<SyncStockTakingProductBatchItem>?): List<SyncStockTakingProductBatchItem> {
        val result = ArrayList<SyncStockTakingProductBatchItem>()
        if (!isZero) return result
        val done = counted?.map { it.productBatchNo }?.toSet() ?: emptySet()
        app.repo.DatabaseHelper.getDatabase().rawQuery("SELECT batchNo, currentStock FROM productBatch WHERE productUid=? ORDER BY uid",
            arrayOf(productUid.toString())).use {
            while (it.moveToNext()) {
                val batchNo = it.getString(0)
                if (batchNo in done || NumberUtil2.parseDecimal(it.getString(1)).signum() == 0) continue
                val batch = SyncStockTakingProductBatchItem()
                batch.stockTakingUid = plan.uid
                batch.productUid = productUid
                batch.productBatchNo = batchNo
                batch.newStock = BigDecimal.ZERO
                result.add(batch)
            }
        }
        return result
    }
}
