package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

/** A group-buy coupon prepared for paying: its code, the pay method it pays with and its value. */
class UsePrepareCoupon : Serializable {
    var couponCode: String? = null
    var payMethodCode: Int = 0
    var dealValue: BigDecimal = BigDecimal.ZERO
}
