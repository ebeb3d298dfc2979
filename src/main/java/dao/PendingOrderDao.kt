package dao

import app.repo.DatabaseHelper
import cn.valririo.www.hostclient.objects.PendingOrder
import com.google.gson.Gson
import java.math.BigDecimal

/** The tables' pending orders kept on this till (table pendingorder: uid, what it comes to, the order as JSON). */
class PendingOrderDao private constructor() {

    /** The pending orders that match the selection. */
    fun query(selection: String, selectionArgs: Array<String>): List<PendingOrder> {
        val list = ArrayList<PendingOrder>()
        val gson = Gson()
        DatabaseHelper.getDatabase().query("pendingorder", arrayOf("data", "totalAmount"), selection, selectionArgs, null, null, "uid").use {
            while (it.moveToNext()) {
                val order = gson.fromJson(it.getString(0), PendingOrder::class.java)
                order.totalAmount = BigDecimal(it.getString(1) ?: "0")
                list.add(order)
            }
        }
        return list
    }

    /** What the pending orders of these uids come to together. */
    fun sumTotalAmount(uids: List<Long>): BigDecimal {
        var sum = BigDecimal.ZERO
        query("uid IN (" + uids.joinToString(",") { "?" } + ")", uids.map { it.toString() }.toTypedArray())
            .forEach { sum = sum.add(it.totalAmount ?: BigDecimal.ZERO) }
        return sum
    }

    /** What the pending order of the uid comes to (none kept: null). */
    fun queryTotalAmount(uid: Long): BigDecimal? = queryByUid(uid)?.totalAmount

    fun queryByUid(uid: Long): PendingOrder? = query("uid=?", arrayOf(uid.toString())).firstOrNull()

    /** Keeps the order (replacing the one of its uid). */
    fun save(order: PendingOrder) {
        val values = android.content.ContentValues()
        values.put("uid", order.uid)
        values.put("totalAmount", (order.totalAmount ?: BigDecimal.ZERO).toPlainString())
        values.put("data", Gson().toJson(order))
        DatabaseHelper.getDatabase().replace("pendingorder", null, values)
    }

    /** Drops the order and its lines. */
    fun delete(uid: Long) {
        DatabaseHelper.getDatabase().delete("pendingorder", "uid=?", arrayOf(uid.toString()))
        DatabaseHelper.getDatabase().delete("pendingorderitem", "pendingOrderUid=?", arrayOf(uid.toString()))
    }

    companion object {
        private val INSTANCE = PendingOrderDao()

        @JvmStatic
        fun getInstance(): PendingOrderDao = INSTANCE
    }
}
