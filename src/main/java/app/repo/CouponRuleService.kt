package app.repo

import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkCashier

/** Which cashiers may take a coupon: one assigned to cashiers (assignCashier 1) only those of its assignCashierUids. */
object CouponRuleService {
    /** The coupons the cashier may not take. */
    @JvmStatic
    fun getNotAllowedCoupons(coupons: List<CustomerPromotionCoupon>?, cashier: SdkCashier?): List<CustomerPromotionCoupon> =
        coupons.orEmpty().filter { coupon ->
            val promotion = coupon.promotionCoupon
            promotion.assignCashier == 1 && (cashier == null ||
                    promotion.assignCashierUids.orEmpty().split(",").none { it.trim() == cashier.uid.toString() })
        }
}
