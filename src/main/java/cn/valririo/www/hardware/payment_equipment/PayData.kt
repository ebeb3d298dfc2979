package cn.valririo.www.hardware.payment_equipment

import java.io.Serializable
import java.math.BigDecimal

/** What a payment terminal is asked to take. */
class PayData : Serializable {
    var amount: BigDecimal? = null
    var payMethodCode: Int = 0
    var orderNo: String? = null
    /** The pay method the terminal pays with, and the order as the terminal's pay app reads it. */
    var paymentType: cn.valririo.www.vo.SdkCustomerPayMethod? = null
    var orderInfo: String? = null
}
