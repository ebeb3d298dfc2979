package coupon

import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.mo.outerCoupon.ThirdCouponSuitableDetail

/** The outer (third-party) coupon platforms as the coupon service answers for them. */
object OuterCouponApi {
    /** What a scanned third-party code pays for under the coupon pay method; the result is a ThirdCouponSuitableDetail. */
    @JvmStatic
    fun querySuitableDetail(code: String, payMethodCode: Int): ApiRequest<Any> {
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["code"] = code
        params["payMethodCode"] = payMethodCode
        val request = ApiRequest<Any>(ApiConfig.buildUrl(ApiConfig.host, "pos/v1/thirdPartyCoupon/querySuitableDetail"), params,
            ThirdCouponSuitableDetail::class.java, "thirdPartyCoupon/querySuitableDetail")
        cn.valririo.www.app.ManagerApp.getRequestQueue().add(request)
        return request
    }
}
