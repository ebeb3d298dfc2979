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

    /** The coupon pay method the checkout pays the prepared coupons with. */
    @JvmStatic
    var selectedPayMethodCode: Int? = null

    @JvmStatic
    fun selectPayMethod(activity: Activity, payMethodCode: Int) {
        selectedPayMethodCode = payMethodCode
    }

    @JvmStatic
    fun clear() {
        selectedPayMethodCode = null
        CouponApi.clear()
        CouponApiV2.clear()
    }
}
