package callback

/** The answer to a payment handed on by the checkout. */
interface PayCallback {
    fun onSuccess()

    fun onFail(message: String?)
}
