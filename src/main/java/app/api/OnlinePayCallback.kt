package app.api

import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkOnlinePayResult

/** The outcome of an online payment by a code the customer shows: paid, failed, or no answer yet (pay again later). */
interface OnlinePayCallback {
    fun onPaySuccess(method: SdkCustomerPayMethod, result: SdkOnlinePayResult)

    fun onPollTimeout()

    fun payFail(message: String?)
}
