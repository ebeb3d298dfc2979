package app.checkout

/** The answer to a member payment submitted by CheckoutPresenter. */
interface ExchangeCallback {
    fun success()

    fun error(errorMsg: String)
}
