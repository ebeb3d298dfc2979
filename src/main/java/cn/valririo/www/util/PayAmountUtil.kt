package cn.valririo.www.util

import cn.valririo.www.vo.SdkTicketPayment
import java.math.BigDecimal

object PayAmountUtil {
    /** Sets the payment's amount, to the cent. */
    @JvmStatic
    fun setPaymentAmount(payment: SdkTicketPayment, amount: BigDecimal) {
        payment.amount = amount.setScale(2, java.math.RoundingMode.HALF_UP)
    }
}
