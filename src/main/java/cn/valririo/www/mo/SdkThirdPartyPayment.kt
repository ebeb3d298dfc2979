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

    /** The pay method code, as the checkout names it. */
    val payCode: Int get() = payMethodCode
    /** The third party's serial as the pay returns it; the ticket's sn once the ticket is kept. */
    var sn: String? = null
    /** The payment's id at the third party, and the field it returns for its own use. */
    var payUid: String? = null
    var reserve1: String? = null
    /** The payment's state at the third party (0 paid). */
    var status: Int = 0
}
