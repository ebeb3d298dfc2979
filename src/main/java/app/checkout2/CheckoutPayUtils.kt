package app.checkout2

import android.app.Activity
import app.ui.ActivityNavigator
import cn.valririo.www.vo.SdkCustomerPayMethod

/** Checkout steps shared by the checkout screens. */
object CheckoutPayUtils {
    /** A checkout screen that lists the pay methods and the amounts they take. */
    interface PayDataView {
        fun showPayData()
    }

    /** Group-buy vouchers: the voucher search for the pay method and the voucher code. */
    @JvmStatic
    fun startTuangouPay(activity: Activity, payMethodCode: Int, code: String) {
        ActivityNavigator.toTuangouCouponSearch(activity, payMethodCode, code)
    }

    /** A coupon pay row tapped: the coupon's code is entered again for the pay method. */
    @JvmStatic
    fun inputCouponPayData(activity: Activity, payMethod: SdkCustomerPayMethod, couponCode: String) {
        ActivityNavigator.inputPayMethodValue(activity, payMethod, couponCode)
    }

    /** Shows the pay methods and amounts again once the prepared coupons are known. */
    @JvmStatic
    fun refreshPayMethods(activity: PayDataView, extInfo: Any) {
        activity.showPayData()
    }

    /** Drops the coupons of the sale and shows the amounts without them. */
    @JvmStatic
    fun clearCheckoutState(activity: PayDataView) {
        CouponPayHelper.clear()
        activity.showPayData()
    }
}
