package api

import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon

/**
 * Group-buy coupons of the current checkout (first coupon service): the ones selected, prepared,
 * used, the requests sent and the answers received.
 */
object CouponApi {
    @JvmField
    val instance = CouponApi

    @JvmField
    var selectedCoupons: MutableList<Any> = ArrayList()

    @JvmField
    val prepareCoupons: MutableList<UsePrepareCoupon> = ArrayList()

    @JvmField
    val usePrepareCoupons: MutableList<UsePrepareCoupon> = ArrayList()

    /** A prepared coupon used, and how many of it. */
    class UsedCoupon(val prepareCoupon: UsePrepareCoupon, val qty: Int)

    @JvmField
    val usedCoupons: MutableList<UsedCoupon> = ArrayList()

    @JvmField
    val requests: MutableList<Any> = ArrayList()

    @JvmField
    var responses: MutableList<ApiRespondData<ConsumeCouponResponseDTO>>? = null

    @JvmField
    var consumeResults: Array<ApiRespondData<ConsumeCouponResponseDTO>>? = null

    /** Forgets the coupons of the checkout that ended. */
    @JvmStatic
    fun clear() {
        selectedCoupons.clear()
        prepareCoupons.clear()
        usePrepareCoupons.clear()
        usedCoupons.clear()
        requests.clear()
        responses = null
        consumeResults = null
    }

    /** The one coupon picked at checkout, or null. */
    @JvmField
    var selectedCoupon: cn.valririo.www.vo.CustomerPromotionCoupon? = null

    /** Cancels the coupon payment (pay method code) of an online order; the result is a CouponCancelOrderResponse[]. */
    @JvmStatic
    fun cancelCouponOrder(payMethodCode: String, orderNo: String, tag: String?): api.ApiRequest<Array<cn.valririo.www.mo.couponPaySwitch.CouponCancelOrderResponse>> {
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["payMethodCode"] = payMethodCode
        params["orderNo"] = orderNo
        val request = api.ApiRequest<Array<cn.valririo.www.mo.couponPaySwitch.CouponCancelOrderResponse>>(
            ApiConfig.buildUrl(ApiConfig.host, "pos/v1/coupon/cancelCouponOrder"), params,
            Array<cn.valririo.www.mo.couponPaySwitch.CouponCancelOrderResponse>::class.java, tag)
        cn.valririo.www.app.ManagerApp.getRequestQueue().add(request)
        return request
    }
}
