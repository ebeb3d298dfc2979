package repo

import app.repo.DatabaseHelper
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.TicketSimpleInfoForStockTakingResult
import java.math.BigDecimal

/**
 * What sold while a stocktaking plan ran, from the fetched tickets: the quantity of each product
 * (table planSaleProduct) and of each batch (planSaleBatch), and each ticket line (saleProductHistory).
 */
object TicketInfoDao {

    /** Adds the tickets' quantities to what is kept for their products and batches. */
    @JvmStatic
    fun saveTickets(tickets: List<TicketSimpleInfoForStockTakingResult.Ticket>) {
        val db = DatabaseHelper.getDatabase()
        db.beginTransaction()
        try {
            for (ticket in tickets) {
                for (item in ticket.items ?: emptyList()) {
                    val qty = NumberUtil2.bigDecimalToString(item.quantity ?: BigDecimal.ZERO)
                    db.execSQL("INSERT INTO saleProductHistory (productUid, qty, datetime, sn, batchNo) VALUES (?, ?, ?, ?, ?)",
                        arrayOf<Any?>(item.productUid, qty, ticket.datetime, ticket.sn, item.batchNo))
                    db.execSQL("INSERT OR IGNORE INTO planSaleProduct (productUid, sellQty) VALUES (?, 0)", arrayOf<Any>(item.productUid))
                    db.execSQL("UPDATE planSaleProduct SET sellQty=sellQty+? WHERE productUid=?", arrayOf<Any>(qty, item.productUid))
                    if (!item.batchNo.isNullOrEmpty()) {
                        db.execSQL("INSERT OR IGNORE INTO planSaleBatch (productUid, batchNo, sellQty) VALUES (?, ?, 0)",
                            arrayOf<Any>(item.productUid, item.batchNo))
                        db.execSQL("UPDATE planSaleBatch SET sellQty=sellQty+? WHERE productUid=? AND batchNo=?",
                            arrayOf<Any>(qty, item.productUid, item.batchNo))
                    }
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
