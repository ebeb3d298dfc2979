package cn.valririo.www.util

import api.CouponApiV2
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import java.math.BigDecimal

/** Calculates the second coupon service's group-buy coupons against the order: what each pays. */
object CouponCalculator {
    /**
     * Each coupon's discountAmount is set from the service's answer. The callback gets 0 and a
     * success message; -1 and the service's message when it refused; -2 when it was not reached.
     */
    @JvmStatic
    fun calculate(coupons: List<UsePrepareCouponV2>, payMethodCode: Int, sn: String, callback: (Int, String?) -> Unit) {
        CouponApiV2.calculate(payMethodCode.toString(), coupons, sn).onSuccess { response ->
            if (!response.isSuccess) {
                callback(-1, response.allErrorMessage)
                return@onSuccess
            }
            val result = response.rawJson.getJSONArray("result")
            for (i in 0 until result.length()) {
                val each = result.getJSONObject(i)
                coupons.firstOrNull { it.couponCode == each.getString("couponCode") }
                    ?.discountAmount = BigDecimal(each.getString("discountAmount"))
            }
            callback(0, ResourceUtil.getString(R.string.tuangou_coupon_calculated_success))
        }.onError {
            callback(-2, ResourceUtil.getString(R.string.tuangou_coupon_calculated_fail))
        }
    }
}
