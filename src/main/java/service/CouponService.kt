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

    private fun promotionCoupon(coupon: PendingOrder.CouponCost?): SdkPromotionCoupon? =
        coupon?.promotionCouponStr?.let { JsonUtil2.getGson().fromJson(it, SdkPromotionCoupon::class.java) }
}
