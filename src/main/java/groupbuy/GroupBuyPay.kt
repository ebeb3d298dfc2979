package groupbuy

import android.app.Activity
import app.ui.ActivityNavigator

/** Paying with a group-buy voucher: the voucher search opens for the pay method. */
object GroupBuyPay {
    @JvmStatic
    fun start(activity: Activity, payMethodCode: Int, sn: String) {
        ActivityNavigator.toTuangouCouponSearch(activity, payMethodCode, sn)
    }
}
