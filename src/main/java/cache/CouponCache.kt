package cache

import cn.valririo.www.vo.CustomerPromotionCoupon
import java.math.BigDecimal

/** The coupons the member picked for this sale. */
object CouponCache {
    private val coupons = ArrayList<CustomerPromotionCoupon>()

    @JvmStatic
    fun getCouponList(): MutableList<CustomerPromotionCoupon> = coupons

    @JvmStatic
    fun getCouponCount(): Int = coupons.size

    @JvmStatic
    fun getCouponTotal(): BigDecimal = coupons.fold(BigDecimal.ZERO) { sum, c -> sum.add(c.amount ?: BigDecimal.ZERO) }
}
