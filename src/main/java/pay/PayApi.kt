package pay

/** Pay methods handled by an outside pay app; none is set up in this edition. */
object PayApi {
    private val externalPays = HashMap<Int, String>()

    @JvmStatic
    fun isExternalPay(code: Int): Boolean = externalPays.containsKey(code)

    @JvmStatic
    fun getExternalPay(code: Int): String? = externalPays[code]
}
