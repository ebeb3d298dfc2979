package cn.valririo.www.mo

import java.io.Serializable
import java.math.BigDecimal

/** A payment made through a third party (terminal or online service). */
class SdkThirdPartyPayment : Serializable {
    var payMethodCode: Int = 0
    var amount: BigDecimal? = null
    var thirdSn: String? = null
    /** The sn of the ticket it paid. */
    var sn: String? = null
}
