package api

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.vo.SdkCustomerPayMethod

/**
 * The cloud coupon service: which pay methods are its coupon codes, and the cancel of the coupons
 * used on a ticket (by its sn) when the ticket is reversed.
 */
class CouponSwitch private constructor() {

    /** Whether the pay method is one of the cloud coupon codes. */
    fun isCouponCode(payMethodCode: Int?): Boolean = payMethodCode != null && SdkCustomerPayMethod.isCoupon(payMethodCode)

    /** Cancels the coupons used on the ticket; queued here, the caller attaches its listeners. */
    fun createCancel(ticketSn: String): ApiRequest<Any> {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["ticketSn"] = ticketSn
        val request = ApiRequest<Any>(ApiConfig.buildUrl("pos/v1/thirdPartyCouponV2/cancel"), body, null, "thirdPartyCouponV2/cancel")
        ManagerApp.getRequestQueue().add(request)
        return request
    }

    companion object {
        private val INSTANCE = CouponSwitch()

        fun getInstance(): CouponSwitch = INSTANCE
    }
}
