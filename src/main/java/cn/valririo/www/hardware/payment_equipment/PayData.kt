package cn.valririo.www.hardware.payment_equipment

import java.io.Serializable
import java.math.BigDecimal

/** What a payment terminal is asked to take. */
class PayData : Serializable {
    var amount: BigDecimal? = null
    var payMethodCode: Int = 0
    var orderNo: String? = null
}
