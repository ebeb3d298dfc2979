package coupon

import android.app.Activity
import app.ui.ActivityNavigator
import cn.valririo.www.vo.SdkCustomerPayMethod

/** A coupon pay method: the coupon code is asked for before the method is used. */
object CouponVerifier {
    @JvmStatic
    fun verify(activity: Activity, payMethod: SdkCustomerPayMethod, orderNo: String) {
        ActivityNavigator.inputPayMethodValue(activity, payMethod, orderNo)
    }
}
