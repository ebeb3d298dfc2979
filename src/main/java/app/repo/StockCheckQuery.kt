package app.repo

import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.util.NumberUtil2
import java.math.BigDecimal

/**
 * Products sold within the time range of a stock-taking plan (table planSaleProduct), fetched for the plan.
 */
class StockCheckQuery private constructor() : BaseTableDao() {
    override val tableName: String = "planSaleProduct"

    companion object {
        @JvmField
        val instance = StockCheckQuery()

        /** Products counted in the plan that sold while it ran. */
        @JvmStatic
        fun countSaleProducts(plan: SyncStockTakingPlan): Long =
            CursorUtils.count("planSaleProduct", "sellQty<>0 AND productUid IN (SELECT uid FROM productCK WHERE planUid=?)",
                arrayOf(plan.uid.toString()))

        /** Quantity sold while the plan ran of each product counted in it. */
        @JvmStatic
        fun sellQuantities(plan: SyncStockTakingPlan): MutableMap<Long, BigDecimal> {
            val result = LinkedHashMap<Long, BigDecimal>()
            instance.database.rawQuery("SELECT productUid, sellQty FROM planSaleProduct WHERE sellQty<>0 AND productUid IN " +
                "(SELECT uid FROM productCK WHERE planUid=?) ORDER BY productUid", arrayOf(plan.uid.toString())).use {
                while (it.moveToNext()) result[it.getLong(0)] = NumberUtil2.parseDecimal(it.getString(1))
            }
            return result
        }
    }
}
