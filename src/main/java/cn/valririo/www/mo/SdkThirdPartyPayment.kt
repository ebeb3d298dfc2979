package cn.valririo.www.mo

import java.io.Serializable
import java.math.BigDecimal

/** A payment made through a third party (terminal or online service). */
class SdkThirdPartyPayment : Serializable {
    var payMethodCode: Int = 0
    var amount: BigDecimal? = null
    var thirdSn: String? = null
    /** The name of the method the third party paid with. */
    var payName: String? = null

    /** The pay method code and the third party's serial, as the checkout names them. */
    val payCode: Int get() = payMethodCode
    val sn: String? get() = thirdSn
    /** The sn of the ticket it paid. */
    var sn: String? = null
}
