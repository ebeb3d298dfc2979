/*
 * Checks the sale's chosen coupons, SellingManager.promotionCoupons, against a member's coupons by
 * promotion-coupon uid. filterUsableCoupons returns the matches and keeps the rest, which
 * getUnusedCouponItems copies and getUnusedCouponMessage names, so it must run first.
 */
package app.checkout.payment

import app.checkout.SellingManager
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.vo.CustomerPromotionCoupon

/**
 * The member's coupons chosen at checkout: those the member still holds stay chosen; the others
 * are dropped and named in a warning.
 */
class CouponHelper {
    private val unused: MutableList<CustomerPromotionCoupon> = ArrayList()

    fun filterUsableCoupons(customerCoupons: List<CustomerPromotionCoupon>?): List<CustomerPromotionCoupon> {
        // Cleared first, so unused holds only the last call's leftovers.
        unused.clear()
        // A null member list matches nothing, so every chosen coupon becomes unused.
        val held = customerCoupons?.map { it.promotionCoupon.uid }?.toSet() ?: emptySet()
        val usable = ArrayList<CustomerPromotionCoupon>()
        for (coupon in SellingManager.promotionCoupons) {
            if (held.contains(coupon.promotionCoupon.uid)) usable.add(coupon) else unused.add(coupon)
        }
        return usable
    }

    fun getUnusedCouponItems(): List<CustomerPromotionCoupon> = ArrayList(unused)

    fun getUnusedCouponMessage(items: List<CustomerPromotionCoupon>): String? {
        if (items.isEmpty()) return null
        return ResourceUtil.getString(R.string.coupon_unusable_removed, items.joinToString("、") { it.promotionCoupon.name ?: "" })
    }
}
