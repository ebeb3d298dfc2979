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

    /** The coupons a scanned code gives on the tab's platform (3 an outer one, 0 the shop), each with its product or combo; the result is a CouponAndSuitableProduct[]. */
    @JvmStatic
    fun queryCouponSuitables(code: String, couponMode: Int): ApiRequest<Any> =
        post("pos/v1/promotionCoupon/queryCouponSuitables", hashMapOf("code" to code, "couponMode" to couponMode),
            Array<cn.valririo.www.mo.outerCoupon.CouponAndSuitableProduct>::class.java, null)

    /** Uses an outer platform's coupon (its code, tab type and source type) count times. */
    @JvmStatic
    fun queryCoupon(code: String, type: Int, sourceType: Int, count: Int, tag: String?): ApiRequest<Any> =
        post("pos/v1/outerCoupon/useCoupon", hashMapOf("code" to code, "type" to type, "sourceType" to sourceType, "count" to count), null, tag)

    /** Uses the outer platform's coupons of these codes (the second platform's "v2" codes), the request numbered syncTime. */
    @JvmStatic
    fun queryCouponsByCodes(codes: Set<String>, syncTime: Long, tag: String?): ApiRequest<Any> =
        post("pos/v1/outerCoupon/useCoupons", hashMapOf("codes" to ArrayList(codes), "syncTime" to syncTime), null, tag)

    private fun post(path: String, body: Map<String, Any?>, resultClass: Class<*>?, tag: String?): ApiRequest<Any> {
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params.putAll(body)
        val request = ApiRequest<Any>(ApiConfig.buildUrl(ApiConfig.host, path), params, resultClass, tag ?: path)
        cn.valririo.www.app.ManagerApp.getRequestQueue().add(request)
        return request
    }
}
