package coupon

/** Whether a coupon has been used on the current sale. */
object CouponState {
    @JvmStatic
    var used: Boolean = false
        private set

    @JvmStatic
    fun setUsed(used: Boolean) {
        this.used = used
    }
}
