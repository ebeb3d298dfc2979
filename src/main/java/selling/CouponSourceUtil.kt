package selling

/** Where a coupon comes from, by its source type (0: the shop's own; others: an outer platform). */
object CouponSourceUtil {
    @JvmStatic
    fun isOuterCoupon(sourceType: Int): Boolean = sourceType != 0
}
