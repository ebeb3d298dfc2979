package api

import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.CouponInfo
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon

/**
 * Group-buy coupons of the current checkout (first coupon service): the ones selected, prepared,
 * used, the requests sent and the answers received.
 */
object CouponApi {
    @JvmField
    val instance = CouponApi

    @JvmField
    var selectedCoupons: MutableList<UsePrepareCoupon> = ArrayList()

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
        selectedCoupon = null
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

    private fun post(path: String, body: Map<String, Any?>, resultClass: Class<*>?, tag: String?): ApiRequest<Any> {
        val request = ApiRequest<Any>(ApiConfig.buildUrl(ApiConfig.host, path), body, resultClass, tag)
        cn.valririo.www.app.ManagerApp.getRequestQueue().add(request)
        return request
    }

    /** Looks a coupon up by its code on the coupon service of the pay method; the result is a PrepareCouponResponseDTO. */
    @JvmStatic
    fun queryCoupon(couponCode: String, payMethodCode: String): ApiRequest<Any> {
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["couponCode"] = couponCode
        params["payMethodCode"] = payMethodCode
        return post("pos/v1/coupon/queryCoupon", params, PrepareCouponResponseDTO::class.java, "coupon/queryCoupon")
    }

    /** What each coupon pays of the order; the result holds one answer a coupon order, each with its coupons' dealValue. */
    @JvmStatic
    fun calculateCoupons(payMethodCode: String, coupons: ArrayList<CouponInfo>, couponOrderNos: List<String>): ApiRequest<Any> {
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["payMethodCode"] = payMethodCode
        params["coupons"] = coupons
        params["couponOrderNos"] = couponOrderNos
        return post("pos/v1/coupon/calculateCoupons", params, null, "coupon/calculateCoupons")
    }

    /** Uses the coupons up for the order (orderInfo: buildOrderInfo). */
    @JvmStatic
    fun consumeCoupons(payMethodCode: String, coupons: ArrayList<CouponInfo>, orderInfo: Map<String, Any?>): ApiRequest<Any> {
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["payMethodCode"] = payMethodCode
        params["coupons"] = coupons
        params["orderInfo"] = orderInfo
        return post("pos/v1/coupon/consumeCoupons", params, null, "coupon/consumeCoupons")
    }

    /** The order the coupons pay: its number (the ticket's sn) and the amount due. */
    @JvmStatic
    fun buildOrderInfo(sn: String?): Map<String, Any?> {
        return hashMapOf("localOrderNo" to sn, "amount" to app.checkout.SellingManager.needPayAmount)
    }

    /**
     * The coupons chosen so far with the new ones added (a new one replaces a chosen one of the same
     * code, the new ones last), and the coupon orders they come with.
     */
    @JvmStatic
    fun mergeSelectedCoupons(selected: List<UsePrepareCoupon>, adding: List<UsePrepareCoupon>, sn: String?): Pair<MutableList<UsePrepareCoupon>, List<String>> {
        val merged = selected.filter { old -> adding.none { it.couponCode == old.couponCode } }.toMutableList()
        merged.addAll(adding)
        return Pair(merged, merged.mapNotNull { it.prepareCoupon.couponOrderNo }.distinct())
    }

    /** Which platform a scanned coupon code comes from (result ThirdCouponTypeResponse; source type 0: the shop's own). */
    @JvmStatic
    fun getThirdCouponType(code: String, tag: String?): ApiRequest<Any> {
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["code"] = code
        return post("pos/v1/promotionCoupon/queryThirdCouponType", params, cn.valririo.www.mo.outerCoupon.ThirdCouponTypeResponse::class.java, tag)
    }

    /** The source type of a coupon code, as a string (result). */
    @JvmStatic
    fun getCouponSourceType(code: String, tag: String?): ApiRequest<Any> {
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["code"] = code
        return post("pos/v1/promotionCoupon/queryCouponSourceType", params, String::class.java, tag)
    }

    /** The shop's coupon codes an outer platform's code stands for (result String[]), of the tab type and source type. */
    @JvmStatic
    fun validOuterCoupon(code: String, type: Int?, sourceType: Int, tag: String?): ApiRequest<Any> {
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["code"] = code
        params["type"] = type
        params["sourceType"] = sourceType
        return post("pos/v1/promotionCoupon/findOuterCoupon", params, Array<String>::class.java, tag)
    }

    /** Cancels the coupons of the pay method used on the till's order (localOrderNo); the result is a CancelCouponDetailResponseDTO. */
    @JvmStatic
    fun cancelThirdCoupon(payMethodCode: String, localOrderNo: String): ApiRequest<Any> {
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["payMethodCode"] = payMethodCode
        params["localOrderNo"] = localOrderNo
        return post("pos/v1/coupon/cancelCoupon", params, cn.valririo.www.mo.couponPaySwitch.CancelCouponDetailResponseDTO::class.java, "coupon/cancelCoupon")
    }

    /** The order coupons are consumed for: the pending order's uid as its number, the amount the sale comes to. */
    @JvmStatic
    fun buildConsumeOrderInfo(orderNo: String): cn.valririo.www.mo.couponPaySwitch.ConsumeCouponOrderInfo =
        cn.valririo.www.mo.couponPaySwitch.ConsumeCouponOrderInfo(orderNo, app.checkout.SellingManager.instance.state.amount)

    /** Asks the coupon service what the coupons pay of the order; the result holds one answer a coupon, each with its coupons' dealValue. */
    @JvmStatic
    fun consumeCoupon(payMethodCode: String, coupons: List<CouponInfo>, orderInfo: cn.valririo.www.mo.couponPaySwitch.ConsumeCouponOrderInfo): ApiRequest<Any> {
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["payMethodCode"] = payMethodCode
        params["coupons"] = coupons
        params["orderInfo"] = orderInfo
        return post("pos/v1/coupon/consumeCoupon", params, null, "coupon/consumeCoupon")
    }

    /** Confirms the coupons used up for the order (the request numbered requestUid); the result holds one answer a coupon. */
    @JvmStatic
    fun confirmConsume(payMethodCode: String, coupons: List<CouponInfo>, orderInfo: cn.valririo.www.mo.couponPaySwitch.ConsumeCouponOrderInfo,
                       requestUid: Long): ApiRequest<Any> {
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["payMethodCode"] = payMethodCode
        params["coupons"] = coupons
        params["orderInfo"] = orderInfo
        params["requestUid"] = requestUid
        return post("pos/v1/coupon/confirmConsume", params, null, "coupon/confirmConsume")
    }

    /** Uses the shop's coupon of this code on the order (orderUid); refused for a code unknown or used. */
    @JvmStatic
    fun verifyCoupon(code: String, orderUid: Long, tag: String?): ApiRequest<Any> {
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["code"] = code
        params["orderUid"] = orderUid
        return post("pos/v1/promotionCoupon/verifyCoupon", params, null, tag ?: "promotionCoupon/verifyCoupon")
    }

    /** Drops the coupons used on a table's pending order. */
    @JvmStatic
    fun cancelOrderCoupons(pendingOrderUid: Long, tableUid: Long, tag: String?): ApiRequest<Any> {
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["pendingOrderUid"] = pendingOrderUid
        params["tableUid"] = tableUid
        return post("pos/v1/coupon/cancelOrderCoupons", params, null, tag)
    }
}
