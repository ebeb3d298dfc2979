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

    /**
     * Asks the pay service to cancel the current sale's pending driver payment (the pay service's
     * cancel, by the sale's ticket uid); the caller attaches its listeners to the request.
     */
    @JvmStatic
    fun cancelPay(): api.ApiRequest<com.google.gson.JsonElement> {
        val body = HashMap<String, Any?>(api.ApiConfig.commonParams)
        body["ticketUid"] = app.config.UserSession.sellingManager.ticketUid
        val request = api.ApiRequest<com.google.gson.JsonElement>(api.ApiConfig.buildUrl("pos/v1/onlinepay/cancel"), body,
            com.google.gson.JsonElement::class.java, "AllInHKPay-Cancel")
        cn.valririo.www.app.ManagerApp.getRequestQueue().add(request)
        return request
    }

    /** Whether a cancel answer (its raw JSON) says the payment is cancelled: a success that was not paid. */
    @JvmStatic
    fun isCancelSuccess(raw: String?): Boolean {
        val json = parse(raw) ?: return false
        if (json.get("status")?.asString != "success") return false
        val result = json.get("result")
        val payed = result != null && result.isJsonObject && result.asJsonObject.get("payed")?.asBoolean == true
        return !payed
    }

    /** The message of an answer (its raw JSON), or null. */
    @JvmStatic
    fun getErrorMessage(raw: String?): String? {
        val json = parse(raw) ?: return null
        json.get("message")?.takeIf { !it.isJsonNull }?.let { return it.asString }
        val messages = json.get("messages")
        if (messages != null && messages.isJsonArray && messages.asJsonArray.size() > 0) {
            return messages.asJsonArray.get(0).asString
        }
        return null
    }

    /** The set-up of a union pay method; none in this edition. */
    @JvmStatic
    fun getPayConfig(code: Int?): cn.valririo.www.vo.ThirdPartyDrivePayConfig? = findConfig(code)

    /** Whether the pay method is paid through the union pay app (an outside pay app's method). */
    @JvmStatic
    fun isUnionPay(code: Int?): Boolean = code != null && isExternalPay(code)

    /** Refunds a union payment through the pay app; without one the answer (under the tag) is a failure. */
    @JvmStatic
    fun refund(amount: java.math.BigDecimal, result: cn.valririo.www.vo.UnionPayResult, tag: String) = answerNoPayApp(tag)

    /** Revokes a union payment through the pay app; without one the answer (under the tag) is a failure. */
    @JvmStatic
    fun revoke(amount: java.math.BigDecimal, result: cn.valririo.www.vo.UnionPayResult, tag: String) = answerNoPayApp(tag)

    private fun answerNoPayApp(tag: String) {
        val data = cn.valririo.www.http.vo.ApiRespondData<Any>(tag, false, null, null)
        data.messages = listOf("no pay app")
        cn.valririo.www.otto.BusProvider.getInstance().post(data)
    }

    /** Whether a refund answer (its raw JSON) says the money was given back: a success. */
    @JvmStatic
    fun isRefundAccepted(raw: String?): Boolean = parse(raw)?.get("status")?.asString == "success"

    private fun parse(raw: String?): com.google.gson.JsonObject? = try {
        com.google.gson.JsonParser.parseString(raw ?: "").takeIf { it.isJsonObject }?.asJsonObject
    } catch (e: com.google.gson.JsonParseException) {
        null
    }

    /** Whether a POS terminal takes payments (its address and currency are set on the device screen); not without a terminal. */
    @JvmStatic
    fun isEnabled(): Boolean = PayCodes.extPayEnabled
}
