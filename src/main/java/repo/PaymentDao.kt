package repo

import app.repo.OrderItemDao
import cn.valririo.www.vo.SdkTicketPayment

/** The payments of a kept ticket (found by its sn), kept with the ticket (table ticket). */
class PaymentDao private constructor() {

    fun insertPayment(payment: SdkTicketPayment, sn: String) {
        change(sn) { it.add(payment) }
    }

    /** Takes away the ticket's payment of this pay method and amount. */
    fun deletePayment(payment: SdkTicketPayment, sn: String) {
        change(sn) { list ->
            val index = list.indexOfFirst { same(it, payment) }
            if (index >= 0) list.removeAt(index)
        }
    }

    /** Puts the payment in place of the ticket's payment of the same pay method and amount. */
    fun updatePayment(payment: SdkTicketPayment?, sn: String) {
        if (payment == null) return
        change(sn) { list ->
            val index = list.indexOfFirst { same(it, payment) }
            if (index >= 0) list[index] = payment
        }
    }

    private fun same(a: SdkTicketPayment, b: SdkTicketPayment): Boolean =
        a.payMethodCode == b.payMethodCode && (a.amount?.compareTo(b.amount ?: java.math.BigDecimal.ZERO) ?: 1) == 0

    private fun change(sn: String, action: (MutableList<SdkTicketPayment>) -> Unit) {
        val dao = OrderItemDao.getInstance()
        for (ticket in dao.queryTickets("sn=?", arrayOf(sn))) {
            val payments = ArrayList(ticket.sdkTicketpayments ?: emptyList())
            action(payments)
            ticket.sdkTicketpayments = payments
            dao.update(ticket)
        }
    }

    companion object {
        private val INSTANCE = PaymentDao()

        @JvmStatic
        fun getInstance(): PaymentDao = INSTANCE
    }
}
