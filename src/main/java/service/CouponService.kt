package service

import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderThirdCouponInfo
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.vo.SdkPromotionCoupon

/** What a coupon used on a table's order shows: the shop's own coupon (kept as JSON) or a third party's. */
class CouponService {

    /** The coupon's name ("" for none). */
    fun getCouponTitle(coupon: PendingOrder.CouponCost?, thirdCoupon: PendingOrderThirdCouponInfo?): String =
        promotionCoupon(coupon)?.name ?: thirdCoupon?.couponName ?: ""

    /** The time the coupon runs out ("" for none). */
    fun getCouponEndTime(coupon: PendingOrder.CouponCost?, thirdCoupon: PendingOrderThirdCouponInfo?): String =
        promotionCoupon(coupon)?.endDate ?: thirdCoupon?.endTime ?: ""

    /** When the coupon was used ("" for none). */
    fun getUsedTime(coupon: PendingOrder.CouponCost?, thirdCoupon: PendingOrderThirdCouponInfo?): String =
        coupon?.usedTime ?: thirdCoupon?.usedTime ?: ""

    /** Who used the coupon ("" for none). */
    fun getOperator(coupon: PendingOrder.CouponCost?, thirdCoupon: PendingOrderThirdCouponInfo?): String =
        coupon?.operator ?: thirdCoupon?.operator ?: ""

    /** What the coupon took off (none: null). */
    fun getAmount(coupon: PendingOrder.CouponCost?, thirdCoupon: PendingOrderThirdCouponInfo?): java.math.BigDecimal? =
        coupon?.amount ?: thirdCoupon?.amount

    /** The shop's own coupon the used one is. */
    fun toPromotionCoupon(coupon: PendingOrder.CouponCost): SdkPromotionCoupon =
        JsonUtil2.getGson().fromJson(coupon.promotionCouponStr, SdkPromotionCoupon::class.java)

    private fun promotionCoupon(coupon: PendingOrder.CouponCost?): SdkPromotionCoupon? =
        coupon?.promotionCouponStr?.let { JsonUtil2.getGson().fromJson(it, SdkPromotionCoupon::class.java) }
}
