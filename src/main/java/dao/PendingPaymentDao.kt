package dao

import app.repo.DatabaseHelper
import java.math.BigDecimal

/**
 * What was paid on the tables' pending orders (table pendingpayment: the order, its group of joined tables, the
 * amount; an order uid 0 is paid on the group as a whole).
 */
class PendingPaymentDao private constructor() {

    /** What was paid on the pending orders of these uids. */
    fun sumPayAmount(pendingOrderUids: List<Long>): BigDecimal =
        sum("pendingOrderUid IN (" + pendingOrderUids.joinToString(",") { "?" } + ")", pendingOrderUids.map { it.toString() })

    /** What was paid on the group of joined tables as a whole. */
    fun sumGroupPayAmount(groupUid: Long): BigDecimal = sum("groupUid=? AND pendingOrderUid=0", listOf(groupUid.toString()))

    /** The payments that match the selection (their amounts; this till keeps no more of them). */
    fun query(selection: String, selectionArgs: Array<String>): MutableList<cn.valririo.www.hostclient.objects.PendingPayment> {
        val list = ArrayList<cn.valririo.www.hostclient.objects.PendingPayment>()
        DatabaseHelper.getDatabase().query("pendingpayment", arrayOf("uid", "pendingOrderUid", "payAmount"), selection, selectionArgs,
            null, null, "uid").use {
            while (it.moveToNext()) {
                val payment = cn.valririo.www.hostclient.objects.PendingPayment()
                payment.uid = it.getLong(0)
                payment.pendingOrderUid = it.getLong(1)
                payment.amount = BigDecimal(it.getString(2) ?: "0")
                list.add(payment)
            }
        }
        return list
    }

    private fun sum(selection: String, args: List<String>): BigDecimal {
        var sum = BigDecimal.ZERO
        DatabaseHelper.getDatabase().query("pendingpayment", arrayOf("payAmount"), selection, args.toTypedArray(), null, null, null).use {
            while (it.moveToNext()) {
                sum = sum.add(BigDecimal(it.getString(0) ?: "0"))
            }
        }
        return sum
    }

    companion object {
        private val INSTANCE = PendingPaymentDao()

        @JvmStatic
        fun getInstance(): PendingPaymentDao = INSTANCE
    }
}
