package app.config

/** Checkout settings kept while the app runs: a coupon pay waiting to start, the coupon switch. */
class AppConfigHolder private constructor() {
    val checkoutCache = CheckoutCache()
    val couponSwitch = CouponSwitch()

    class CheckoutCache {
        /** The pay method code of a coupon pay to start once the screen is back, or null. */
        var pendingCouponPay: Int? = null
    }

    /** Set while the coupons are being switched over to another pay method. */
    class CouponSwitch {
        private var switched = false

        fun isSwitched(): Boolean = switched

        fun setSwitched(switched: Boolean) {
            this.switched = switched
        }
    }

    companion object {
        @JvmField
        val instance = AppConfigHolder()
    }
}
