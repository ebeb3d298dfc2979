package app.payment

import app.checkout.SellingManager
import app.checkout.payment.CouponHelper
import cn.valririo.www.vo.CustomerPromotionCoupon

/**
 * The checkout's coupon bookkeeping of one sale (the coupons the engine left unused, merged back into
 * the member's list). The members the older checkout screen calls are added with that screen.
 */
class SessionStore {
    private var unused: List<CustomerPromotionCoupon> = emptyList()

    /** The sale's chosen coupons the member does not hold among the coupons loaded at checkout: the engine cannot use them. */
    fun loadUnusedCoupons(): List<CustomerPromotionCoupon> {
        val data = SellingManager.getSellingData()
        val held = data.customerPromotionCoupons
        val chosen = data.promotionCoupons
        unused = if (held == null || chosen == null) emptyList()
        else chosen.filter { c -> held.none { it.promotionCoupon.uid == c.promotionCoupon.uid } }
        return unused
    }

    /** The warning naming the dropped coupons; null when none was dropped. */
    fun buildCouponNotice(items: List<CustomerPromotionCoupon>): String? = CouponHelper().getUnusedCouponMessage(items)

    /** The coupons kept: those given less the unused ones last loaded. */
    fun mergeCoupons(coupons: List<CustomerPromotionCoupon>): List<CustomerPromotionCoupon> = coupons.filter { it !in unused }
}
