package callback

import cn.valririo.www.vo.SdkOnlinePayResult

/**
 * The answer to a payment handed on by the checkout. A pay-service request (cancel, query)
 * answers with onPaid, onCancelled or onError (with one of the codes below).
 */
interface PayCallback {
    fun onSuccess() {}

    fun onFail(message: String?) {}

    fun onPaid(sdkOnlinePayResult: SdkOnlinePayResult) {}

    fun onCancelled(msg: String?) {}

    fun onError(code: Int, msg: String) {}

    /** The model update (ModelTransfer.updateModel) is in place, or failed with the message. */
    fun success() {}

    fun error(message: String) {}

    companion object {
        /** Ask again shortly. */
        fun retryCode(): Int = 1
        /** The service could not be reached. */
        fun offlineCode(): Int = 2
        /** Show the message and leave. */
        fun alertCode(): Int = 3
    }
}
