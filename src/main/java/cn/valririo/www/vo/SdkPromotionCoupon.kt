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

    /** What the code the customer showed tells: who made it (a member's own coupon: its uid). */
    var simpleCodeInfo: SimpleCodeInfo? = null

    class SimpleCodeInfo : Serializable {
        var createdByCustomerUid: Long? = null
        /** Where the code comes from (a platform's coupon, see DecimalUtil.isDouyinSource); null: the shop's own. */
        var sourceType: Int? = null
    }

    /** The promotion's period ("yyyy-MM-dd HH:mm:ss.0") and the daily window it can be used in ("HH:mm:ss"; null: all day). */
    var startDate: String? = null
    var endDate: String? = null
    var avaliableBeginTime: String? = null
    var avaliableEndTime: String? = null

    /** What the coupon gives, as the shop wrote it. */
    var description: String? = null
}
