package scanpay

import cn.valririo.www.vo.SdkOnlinePayResult

/** The outcome of a scan payment the pay screen waits on. */
interface PaymentResponseListener {
    fun onPaySuccess(sdkOnlinePayResult: SdkOnlinePayResult)

    /** The payment failed for good; clearLocalPreOrder: the order made for it is to be dropped. */
    fun onPayFail(clearLocalPreOrder: Boolean, msg: String)

    /** The payment is not settled: the network failed, it was refused, or it is still waiting. */
    fun onPayError(code: Int, msg: String, sdkOnlinePayResult: SdkOnlinePayResult?)

    companion object {
        fun netErrorCode(): Int = -1
        fun failCode(): Int = 1
        fun waitingCode(): Int = 2
    }
}
