package cn.valririo.www.hardware.payment_equipment

import java.io.Serializable
import java.math.BigDecimal

/** What a payment terminal is asked to give back: the refund of a ticket's terminal payment. */
class RefundData : Serializable {
    var paycode: Int = 0
    var amount: BigDecimal? = null
    var payUid: String? = null
    var packageName: String? = null
    var sdkThirdPartyPayments: List<cn.valririo.www.mo.SdkThirdPartyPayment>? = null
    var reserve1: String? = null
    var reserve2: String? = null
    var isCashRefund: Boolean = false
}
