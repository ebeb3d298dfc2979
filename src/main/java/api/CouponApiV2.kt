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

    /** The codes of the coupons picked at checkout. */
    @JvmField
    val couponCodes: MutableList<String> = ArrayList()
}
