package pay

/** Pay methods handled by an outside pay app; none is set up in this edition. */
object PayApi {
    private val externalPays = HashMap<Int, String>()

    @JvmStatic
    fun isExternalPay(code: Int): Boolean = externalPays.containsKey(code)

    @JvmStatic
    fun getExternalPay(code: Int): String? = externalPays[code]

    /** The driver set-up of a pay method paid through a third-party driver; none in this edition. */
    @JvmStatic
    fun findConfig(code: Int?): cn.valririo.www.vo.ThirdPartyDrivePayConfig? = null

    /** Pays the amount through the configured driver; without a driver the payment fails. */
    @JvmStatic
    fun startPay(amount: java.math.BigDecimal, paymentId: Long, config: cn.valririo.www.vo.ThirdPartyDrivePayConfig, callback: callback.PayCallback) {
        callback.onFail(null)
    }
}
