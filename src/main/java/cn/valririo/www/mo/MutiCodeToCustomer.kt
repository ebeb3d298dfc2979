package cn.valririo.www.mo

import java.io.Serializable
import java.math.BigDecimal

/**
 * A pay code that also names a member (a member code shown by a pay app); for a traveller (a payer who
 * is no member yet) also the pay app's buyer id, the visits and amount so far and the first visit.
 */
class MutiCodeToCustomer : Serializable {
    var code: String? = null
    var customerUid: Long = 0
    var buyerId: String? = null
    var totalQuantity: Int = 0
    var totalAmount: BigDecimal = BigDecimal.ZERO
    var travelCreateDatetime: String? = null

    /** A traveller: the code names no member yet. */
    fun isTravel(): Boolean = customerUid == 0L
}
