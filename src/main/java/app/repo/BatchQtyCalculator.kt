package app.repo

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal

/**
 * Quantities sold per production batch within the time range of a stock-taking plan (table planSaleBatch).
 */
class BatchQtyCalculator private constructor() : BaseTableDao() {
    override val tableName: String = "planSaleBatch"

    companion object {
        @JvmField
        val instance = BatchQtyCalculator()

        /** What sold of the product's batch while the plan ran; null when none sold. */
        @JvmStatic
        fun getPlanBatchStock(product: SdkProduct, batchNo: String?, plan: SyncStockTakingPlan): BigDecimal? {
            instance.database.rawQuery("SELECT sellQty FROM planSaleBatch WHERE productUid=? AND batchNo=?",
                arrayOf(product.uid.toString(), batchNo ?: "")).use {
                return if (it.moveToFirst()) NumberUtil2.parseDecimal(it.getString(0)) else null
            }
        }
    }
}
