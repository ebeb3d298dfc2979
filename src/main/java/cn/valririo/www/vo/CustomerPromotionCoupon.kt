package cn.valririo.www.vo

import java.io.Serializable
import java.math.BigDecimal

/** A coupon a member holds: the coupon, its code and the amount it takes off. */
class CustomerPromotionCoupon : Serializable {
    var promotionCoupon: SdkPromotionCoupon = SdkPromotionCoupon()
    var code: String? = null
    var amount: BigDecimal? = null
}
