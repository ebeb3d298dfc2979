package api

import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2

/** Group-buy coupons of the current checkout (second coupon service); as CouponApi. */
object CouponApiV2 {
    @JvmField
    val instance = CouponApiV2

    @JvmField
    var selectedCoupons: MutableList<Any> = ArrayList()

    @JvmField
    val prepareCoupons: MutableList<UsePrepareCouponV2> = ArrayList()

    @JvmField
    val usePrepareCouponsV2: MutableList<UsePrepareCouponV2> = ArrayList()

    class UsedCoupon(val prepareCoupon: UsePrepareCouponV2, val qty: Int)

    @JvmField
    val usedCoupons: MutableList<UsedCoupon> = ArrayList()

    /** The coupons verified by the service. */
    @JvmField
    val coupons: MutableList<Any> = ArrayList()

    @JvmField
    val requests: MutableList<Any> = ArrayList()

    @JvmField
    var responses: MutableList<ApiRespondData<ConsumeCouponResponseDTO>>? = null

    @JvmStatic
    fun clear() {
        selectedCoupons.clear()
        prepareCoupons.clear()
        usePrepareCouponsV2.clear()
        usedCoupons.clear()
        coupons.clear()
        requests.clear()
        responses = null
    }

    /**
     * Cancels the group-buy coupons used under the pay method and local order number; queued here,
     * the caller attaches its listeners (else the answer is posted under "thirdPartyCoupon/customer/cancelOrder").
     */
    @JvmStatic
    fun cancelOrder(payMethodCode: String, localOrderNo: String?, couponCodes: List<String>?, extra: Any?): ApiRequest<Any> {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["payMethodCode"] = payMethodCode
        body["localOrderNo"] = localOrderNo
        body["couponCodes"] = couponCodes
        val request = ApiRequest<Any>(ApiConfig.buildUrl("pos/v1/thirdPartyCoupon/customer/cancelOrder"), body, null,
            "thirdPartyCoupon/customer/cancelOrder")
        cn.valririo.www.app.ManagerApp.getRequestQueue().add(request)
        return request
    }

    /** The coupon pay methods (by code) switched to the second coupon service: true where it is used. */
    @JvmField
    val payMethodSwitchMap: MutableMap<Int, Boolean> = HashMap()

    @JvmStatic
    fun payMethodSwitches(): Map<Int, Boolean> = payMethodSwitchMap

    /** The codes of the coupons picked at checkout. */
    @JvmField
    val couponCodes: MutableList<String> = ArrayList()

    /** Looks a coupon up by its code on the second coupon service of the pay method; the result is a PrepareCouponResponse. */
    @JvmStatic
    fun queryPrepareCoupon(couponCode: String, payMethodCode: String): ApiRequest<Any> {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["couponCode"] = couponCode
        body["payMethodCode"] = payMethodCode
        val request = ApiRequest<Any>(ApiConfig.buildUrl("pos/v1/thirdPartyCoupon/queryPrepareCoupon"), body,
            cn.valririo.www.mo.couponPaySwitch.V2.PrepareCouponResponse::class.java, "thirdPartyCoupon/queryPrepareCoupon")
        cn.valririo.www.app.ManagerApp.getRequestQueue().add(request)
        return request
    }

    /** What each coupon (its code and the count kept in maxConsume) pays of the order numbered sn; the result lists couponCode and discountAmount. */
    @JvmStatic
    fun calculate(payMethodCode: String, coupons: List<UsePrepareCouponV2>, sn: String): ApiRequest<Any> {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["payMethodCode"] = payMethodCode
        body["localOrderNo"] = sn
        body["amount"] = app.checkout.SellingManager.needPayAmount
        body["coupons"] = coupons.map { hashMapOf("couponCode" to it.couponCode, "qty" to it.prepareCoupon.maxConsume) }
        val request = ApiRequest<Any>(ApiConfig.buildUrl("pos/v1/thirdPartyCoupon/calculate"), body, null,
            "thirdPartyCoupon/calculate")
        cn.valririo.www.app.ManagerApp.getRequestQueue().add(request)
        return request
    }
}
