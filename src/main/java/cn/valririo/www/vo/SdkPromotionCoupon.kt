package cn.valririo.www.vo

import java.io.Serializable

/** A promotion coupon: its uid, code and name, and the pay method code it is counted under. */
class SdkPromotionCoupon : Serializable {
    var uid: Long = 0
    var name: String? = null
    var code: Int = 0
    private var promotionCouponCode: String? = null

    fun getPromotionCouponCode(): String? = promotionCouponCode

    fun setPromotionCouponCode(code: String?) {
        promotionCouponCode = code
    }
}
