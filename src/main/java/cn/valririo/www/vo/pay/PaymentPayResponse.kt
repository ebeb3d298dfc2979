/*
 * Made empty and filled through its properties, or through the two-argument constructor, which
 * first runs the empty one and then sets the request and pay result.
 */
package cn.valririo.www.vo.pay

import cn.valririo.www.vo.SdkOnlinePayResult
import java.io.Serializable

/** What the online pay screen hands back to the checkout. */
class PaymentPayResponse() : Serializable {
    /** The request this answers, or null. */
    var paymentPayRequest: PaymentPayRequest? = null

    constructor(paymentPayRequest: PaymentPayRequest?, sdkOnlinePayResult: SdkOnlinePayResult?) : this() {
        this.paymentPayRequest = paymentPayRequest
        this.sdkOnlinePayResult = sdkOnlinePayResult
    }

    /**
     * Its null initializer runs inside the primary constructor, before the secondary constructor's
     * body, so the result that body assigns is kept.
     */
    private var sdkOnlinePayResult: SdkOnlinePayResult? = null
    var remark: String? = null
    var isForceComplete: Boolean = false
    var clearLocalPreOrder: Boolean = false

    fun getSdkOnlinePayResult(): SdkOnlinePayResult? = sdkOnlinePayResult

    fun setSdkOnlinePayResult(result: SdkOnlinePayResult?) {
        sdkOnlinePayResult = result
    }
}
