package app.checkout.payment

/**
 * The state of the checkout's payment: 0 nothing started, other values a payment under way; the
 * status, code and message the last payment answered with.
 */
class StatusData {
    private var state: Int = 0
    private var status: Int = 0
    var resultCode: Int = 0
    var message: String? = null

    fun getState(): Int = state

    fun setState(state: Int) {
        this.state = state
    }

    fun getStatus(): Int = status

    fun setStatus(status: Int) {
        this.status = status
    }

    /** 1 once the payment answered success. */
    fun payStatus(): Int = if (resultCode == -1) 1 else 0

    fun statusCode(): Int = resultCode

    fun statusMessage(): String? = message
}
