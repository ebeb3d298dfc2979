package coupon

import api.ApiConfig
import api.ApiRequest

/** Cancels the uses of group-buy platform coupons at the cloud service. */
object CouponCancelApi {

    private fun post(path: String, body: Map<String, Any?>, tag: String?): ApiRequest<Any> {
        val request = ApiRequest<Any>(ApiConfig.buildUrl(ApiConfig.host, path), body, null, tag)
        cn.valririo.www.app.ManagerApp.getRequestQueue().add(request)
        return request
    }

    /** Cancels one coupon code's use (type: what the cancel is for; sourceType: the platform of the code). */
    @JvmStatic
    fun cancelCoupon(code: String, type: Int, sourceType: Int, tag: String?): ApiRequest<Any> {
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["code"] = code
        params["type"] = type
        params["sourceType"] = sourceType
        return post("pos/v1/promotionCoupon/cancelCoupon", params, tag)
    }

    /** Cancels the uses of several codes at once; the result's cancelResultList answers each code. */
    @JvmStatic
    fun cancelCoupons(codes: Set<String>, requestUid: Long, tag: String?): ApiRequest<Any> {
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["codes"] = ArrayList(codes)
        params["requestUid"] = requestUid
        return post("pos/v1/promotionCoupon/cancelCoupons", params, tag)
    }
}
