package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

/** A group-buy coupon prepared for paying: the coupon as the service found it, how many of it are used and the pay method it pays with. */
class UsePrepareCoupon(val prepareCoupon: PrepareCouponResponseDTO, var qty: Int, val payMethodCode: Int) : Serializable {
    val couponCode: String? get() = prepareCoupon.couponCode
    val dealValue: BigDecimal get() = prepareCoupon.dealValue
}
