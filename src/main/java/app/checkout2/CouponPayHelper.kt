package app.checkout2

import android.app.Activity
import api.CouponApi
import api.CouponApiV2
import app.ui.ActivityNavigator

/** Paying with group-buy coupons: starting it for a pay method, and forgetting the coupons. */
object CouponPayHelper {
    /** Opens the coupon search for the pay method and the order. */
    @JvmStatic
    fun startCouponPay(activity: Activity, payMethodCode: Int, orderUid: String) {
        ActivityNavigator.toTuangouCouponSearch(activity, payMethodCode, orderUid)
    }

    @JvmStatic
    fun clear() {
        CouponApi.clear()
        CouponApiV2.clear()
    }
}
