package cn.valririo.www.vo

import cn.valririo.www.mo.CustomerCoupon
import java.io.Serializable
import java.math.BigDecimal

/** A coupon a member holds (its code and dates, as CustomerCoupon), with its promotion and the amount it takes off. */
class CustomerPromotionCoupon : CustomerCoupon(), Serializable {
    var promotionCoupon: SdkPromotionCoupon = SdkPromotionCoupon()
    var amount: BigDecimal? = null

    /** The sale's coupon made from the member's coupon (if any) and the promotion its code belongs to. */
    class Builder(private val customerCoupon: CustomerCoupon?, private val promotionCoupon: SdkPromotionCoupon) {
        fun create(): CustomerPromotionCoupon {
            val coupon = CustomerPromotionCoupon()
            customerCoupon?.let {
                coupon.uid = it.uid
                coupon.customerUid = it.customerUid
                coupon.promotionCouponUid = it.promotionCouponUid
                coupon.code = it.code
                coupon.createdDateTime = it.createdDateTime
                coupon.expiredDate = it.expiredDate
                coupon.isValid = it.isValid
            }
            if (coupon.promotionCouponUid == 0L) {
                coupon.promotionCouponUid = promotionCoupon.uid
            }
            coupon.promotionCoupon = promotionCoupon
            return coupon
        }
    }
}
