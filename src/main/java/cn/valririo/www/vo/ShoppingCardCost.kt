package cn.valririo.www.vo

import java.io.Serializable
import java.math.BigDecimal

/** A member's shopping card as a payment: the card, its rule and the amount it pays. */
class ShoppingCardCost : Serializable {
    var uid: Long = 0
    var userId: Long = 0
    var shoppingCardRuleUid: Long = 0
    var shoppingCardRuleUserId: Long = 0
    var name: String? = null
    var balance: BigDecimal = BigDecimal.ZERO
    var amount: BigDecimal = BigDecimal.ZERO
    /** When the card expires ("yyyy-MM-dd HH:mm:ss"), or null when it does not. */
    var expireDateTime: String? = null
    /** From when the card may be used, or null. */
    var startUseDateTime: String? = null
}
