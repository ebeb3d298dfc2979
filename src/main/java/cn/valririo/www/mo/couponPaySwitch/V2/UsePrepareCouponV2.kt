package cn.valririo.www.mo.couponPaySwitch.V2

import java.io.Serializable
import java.math.BigDecimal

/** A group-buy coupon prepared for paying (second service): its value as booked and its discount. */
class UsePrepareCouponV2 : Serializable {
    var couponCode: String? = null
    var payMethodCode: Int = 0
    var bookAmount: BigDecimal = BigDecimal.ZERO
    var discountAmount: BigDecimal = BigDecimal.ZERO
}
