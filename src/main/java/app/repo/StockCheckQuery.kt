package app.repo

import cn.valririo.www.vo.SdkProduct

import android.database.Cursor
import app.stocktaking.StockTakingManager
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

    /**
     * The products counted in the plan that sold while it ran (as countSaleProducts), by uid: name
     * (0), stock (1), the counted quantity of this participant (2) with its unit uid (3) and name
     * (4), the quantity sold (5), barcode (6), the time of the last adjustment of its count (7,
     * NULL when never adjusted), that adjustment's quantity (8), whether it was taken off
     * automatically (9), the count's adjust type (10, 1 automatic), and "_id" the product uid.
     */
    fun querySaleProducts(plan: SyncStockTakingPlan): Cursor =
        database.rawQuery("SELECT product.name, product.stock, pc.updateStock, pc.productUnitUid, pc.productUnitName, " +
            "psp.sellQty, product.barcode, psa.datetime, psa.adjustQty, psa.hasSub, pc.adjustType, product.uid AS _id " +
            "FROM planSaleProduct psp JOIN product ON product.uid=psp.productUid " +
            "LEFT JOIN productCK pc ON (pc.uid=psp.productUid AND pc.planUid=? AND pc.participantUid=?) " +
            "LEFT JOIN productselladjust psa ON psa.id=(SELECT MAX(id) FROM productselladjust WHERE productUid=psp.productUid) " +
            "WHERE psp.sellQty<>0 AND psp.productUid IN (SELECT uid FROM productCK WHERE planUid=?) ORDER BY product.uid",
            arrayOf(plan.uid.toString(), StockTakingManager.getCurrentParticipantUid().toString(), plan.uid.toString()))

    /**
     * The sold lines of the product while the plan ran (table saleProductHistory), newest first, as
     * the sale history lists them: time (0, and 1 for a deleted ticket), refund (2) and deleted (3)
     * flags, quantity (4), ticket number (5), cashier job number and name (6, 7: not in the fetched
     * tickets, empty), batch number (9), "_id".
     */
    fun querySaleHistory(product: SdkProduct, plan: SyncStockTakingPlan): Cursor =
        database.rawQuery("SELECT datetime, datetime, 0, 0, qty, sn, '', '', NULL, batchNo, id AS _id FROM saleProductHistory " +
            "WHERE productUid=? ORDER BY datetime DESC, id DESC", arrayOf(product.uid.toString()))
}
