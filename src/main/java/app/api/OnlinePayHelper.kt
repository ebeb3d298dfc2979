package app.api

import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import java.math.BigDecimal

/**
 * Online payments (a code the customer shows, paid through the pay service): telling the codes
 * apart, and the requests about a payment's state. The answers come back by tag.
 */
object OnlinePayHelper {
    /** Pay method codes of the online services (Alipay, WeChat and the bank scan services). */
    private val ONLINE_CODES = setOf(11, 13, -1097, -1099, -1101, -999999999, -11111111)

    @JvmStatic
    fun isOnlinePay(payMethodCode: Int): Boolean = ONLINE_CODES.contains(payMethodCode)

    /** Whether the pay method's payment is reversed (and reprinted) by its own pay app: an outside pay app's method. */
    @JvmStatic
    fun needsPayInfo(payMethodCode: Int?): Boolean = payMethodCode != null && pay.PayApi.isExternalPay(payMethodCode)

    /** Alipay pay codes: 16 to 24 digits starting with 25 to 30. */
    @JvmStatic
    fun isAlipayCode(code: String?): Boolean {
        if (code == null || !code.matches(Regex("\\d{16,24}"))) return false
        val head = code.substring(0, 2).toInt()
        return head in 25..30
    }

    /** WeChat pay codes: 18 digits starting with 10 to 15. */
    @JvmStatic
    fun isWxPayCode(code: String?): Boolean {
        if (code == null || !code.matches(Regex("\\d{18}"))) return false
        val head = code.substring(0, 2).toInt()
        return head in 10..15
    }

    private fun send(path: String, tag: String?, vararg fields: Pair<String, Any?>) {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        for ((k, v) in fields) body[k] = v
        ManagerApp.getRequestQueue().add(ApiRequest<Any>(ApiConfig.buildUrl(path), body, null, tag))
    }

    @JvmStatic
    fun cancelOnlinePay(payMethodCode: Int, paySn: String?, amount: BigDecimal?, tag: String) {
        send("pos/v1/onlinepay/cancel", tag, "payMethodCode" to payMethodCode, "paySn" to paySn, "amount" to amount)
    }

    @JvmStatic
    fun queryInfo(ticketNo: String?, ticketUid: Long?, payMethodCode: Int, tag: String) {
        send("pos/v1/onlinepay/query", tag, "ticketNo" to ticketNo, "ticketUid" to ticketUid, "payMethodCode" to payMethodCode)
    }

    @JvmStatic
    fun queryInfoByOrder(externalOrderNo: String?, ticketNo: String?, tag: String) {
        send("pos/v1/onlinepay/query", tag, "externalOrderNo" to externalOrderNo, "ticketNo" to ticketNo)
    }

    @JvmStatic
    fun queryPayResult(externalOrderNo: String?, payName: String?, amount: BigDecimal?, payCode: String?, items: Any?, tag: String) {
        send("pos/v1/onlinepay/result", tag, "externalOrderNo" to externalOrderNo, "payName" to payName, "amount" to amount, "payCode" to payCode)
    }

    @JvmStatic
    fun queryPayResultDelayed(externalOrderNo: String?, payName: String?, amount: BigDecimal?, payCode: String?, delayCount: Int, items: Any?, tag: String) {
        send("pos/v1/onlinepay/result", tag, "externalOrderNo" to externalOrderNo, "payName" to payName, "amount" to amount, "payCode" to payCode, "delayCount" to delayCount)
    }

    @JvmStatic
    fun pollStatus(ticketNo: String?, tag: String) {
        send("pos/v1/onlinepay/status", tag, "ticketNo" to ticketNo)
    }

    @JvmStatic
    fun closeOrder(localOrderNo: String?, tag: String) {
        send("pos/v1/onlinepay/close", tag, "localOrderNo" to localOrderNo)
    }

    @JvmStatic
    fun closeOfflineOrder(localOrderNo: String?, orderContext: Any?, tag: String) {
        send("pos/v1/onlinepay/close", tag, "localOrderNo" to localOrderNo, "offline" to true)
    }

    /** The product lines sent with a payment: name, quantity and amount of each. */
    @JvmStatic
    fun getProductItems(products: List<Product>?): ArrayList<HashMap<String, Any?>> {
        val items = ArrayList<HashMap<String, Any?>>()
        products?.forEach { p ->
            items.add(hashMapOf("name" to p.sdkProduct?.name, "qty" to p.qty, "amount" to p.amount))
        }
        return items
    }

    /** The bill text sent with a payment (none in this edition). */
    @JvmStatic
    fun getBillInfo(): String? = null

    /**
     * Pays by the code the customer shows, through the unified pay call; what the payment is for
     * (businessType) travels in extraData and is done by the service once paid. The answer comes
     * back under the tag.
     */
    @JvmStatic
    fun startOnlinePay(paymentId: Long, code: String?, amount: BigDecimal, payMethodCode: Int?, customerUid: Long?,
                       businessType: String, extraData: String?, title: String?, tag: String,
                       policy: com.android.volley.RetryPolicy) {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["paymentId"] = paymentId.toString()
        body["code"] = code
        body["totalAmount"] = amount
        body["payMethodCode"] = payMethodCode
        body["customerUid"] = customerUid
        body["businessType"] = businessType
        body["extraData"] = extraData
        body["title"] = title
        val request = ApiRequest<Any>(ApiConfig.buildUrl("pos/v1/UnifiedPayment/PosScanClient"), body, null, tag)
        request.setRetryPolicy(policy)
        ManagerApp.getRequestQueue().add(request)
    }

    /** Whether a refund of the pay method gives back its share of what is left of the ticket (none of this edition's). */
    @JvmStatic
    fun isProportionalPay(payMethodCode: Int?): Boolean = payMethodCode != null && PROPORTIONAL_CODES.contains(payMethodCode)

    /** Whether the pay method refunds at least the smallest amount (none of this edition's). */
    @JvmStatic
    fun isMinimumAmountPay(payMethodCode: Int?): Boolean = payMethodCode != null && MINIMUM_AMOUNT_CODES.contains(payMethodCode)

    private val PROPORTIONAL_CODES = emptySet<Int>()
    private val MINIMUM_AMOUNT_CODES = emptySet<Int>()

    /** Pays by a general (aggregated) pay code under the pay method's name; the answer comes back under the tag. */
    @JvmStatic
    fun generalCodeCheck(paymentId: Long, amount: BigDecimal, payName: String?, code: String?, tag: String,
                         policy: com.android.volley.RetryPolicy) {
        startOnlinePay(paymentId, code, amount, null, null, "SELL", null, payName, tag, policy)
    }

    /**
     * Pays by the code the customer shows through the pay service (pos/v1/onlinepay/pay): payStatus 3
     * is paid, an answer of no payment is a failure, a request that times out is asked again later
     * (onPollTimeout).
     */
    @JvmStatic
    fun pay(activity: android.app.Activity, orderNo: String?, payCode: String?, amount: BigDecimal,
            payMethod: cn.valririo.www.vo.SdkCustomerPayMethod, products: List<Product>?, callback: OnlinePayCallback) {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["externalOrderNo"] = orderNo
        body["payCode"] = payCode
        body["amount"] = amount
        body["payMethodCode"] = payMethod.code
        body["payName"] = payMethod.name
        body["items"] = getProductItems(products)
        val request = ApiRequest<cn.valririo.www.vo.SdkOnlinePayResult>(ApiConfig.buildUrl("pos/v1/onlinepay/pay"), body,
            cn.valririo.www.vo.SdkOnlinePayResult::class.java, "onlinePay")
        request.setListener { data ->
            val result = data.result
            if (data.isSuccess && result != null && result.payStatus == 3) {
                callback.onPaySuccess(payMethod, result)
            } else {
                callback.payFail(data.allErrorMessage)
            }
        }
        request.setErrorListener { e ->
            if (e is com.android.volley.TimeoutError) callback.onPollTimeout()
            else callback.payFail(cn.valririo.www.http.vo.ApiRespondData.getVolleyErrorString(e))
        }
        ManagerApp.getRequestQueue().add(request)
    }

    /** The pay result a cancel answered with: paid (payStatus 3) goes on as a success, anything else fails. */
    @JvmStatic
    fun handleCancelResult(result: cn.valririo.www.vo.SdkOnlinePayResult?, payMethod: cn.valririo.www.vo.SdkCustomerPayMethod?,
                           callback: OnlinePayCallback, times: Int) {
        if (result != null && payMethod != null && result.payStatus == 3) {
            callback.onPaySuccess(payMethod, result)
        } else {
            callback.payFail(null)
        }
    }

    /** Cancels a payment by a general pay code; the answer (whether it was paid meanwhile) comes back under the tag. */
    @JvmStatic
    fun cancelCodeCheck(externalOrderNo: String?, payCode: String?, tag: String) {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["externalOrderNo"] = externalOrderNo
        body["payCode"] = payCode
        ManagerApp.getRequestQueue().add(ApiRequest<cn.valririo.www.vo.SdkOnlinePayCancelResult>(ApiConfig.buildUrl("pos/v1/onlinepay/cancel"),
            body, cn.valririo.www.vo.SdkOnlinePayCancelResult::class.java, tag))
    }

    /**
     * Asks the pay service for a general pay code (a QR code the customer scans) of each named pay method for the
     * sale's amount (pos/v1/onlinepay/qrcode); the answer (PayQrCodeData: the service's order number, localOrderNo,
     * and the codes it made) comes back under the tag.
     */
    @JvmStatic
    fun requestGeneralPayCode(externalOrderNo: String?, amount: BigDecimal?, payMethodNames: List<String>?, products: List<Product>?, tag: String) {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["externalOrderNo"] = externalOrderNo
        body["amount"] = amount
        body["payMethods"] = payMethodNames
        body["items"] = getProductItems(products)
        ManagerApp.getRequestQueue().add(ApiRequest<cn.valririo.www.vo.PayQrCodeData>(ApiConfig.buildUrl("pos/v1/onlinepay/qrcode"),
            body, cn.valririo.www.vo.PayQrCodeData::class.java, tag))
    }

    /**
     * Waits at the pay service until the customer has paid the QR order (pos/v1/UnifiedPayment/WaitForUserPaying):
     * the answer (PayStatusResult: the pay method paid with) comes back under the tag once it is paid; a wait longer
     * than the request's time-out ends in a TimeoutError, after which the caller asks again. syncId tells the waits apart.
     */
    @JvmStatic
    fun waitForUserPaying(localOrderNo: String?, tag: String, syncId: Long) {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["localOrderNo"] = localOrderNo
        body["syncId"] = syncId
        val request = ApiRequest<api.PayStatusResult>(ApiConfig.buildUrl("pos/v1/UnifiedPayment/WaitForUserPaying"), body,
            api.PayStatusResult::class.java, tag)
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(request)
    }

    /**
     * Cancels the QR order at the pay service (pos/v1/UnifiedPayment/cancel); the answer (PayCancelData: whether the
     * customer had paid it meanwhile, and with what) comes back under the tag.
     */
    @JvmStatic
    fun cancelPayment(localOrderNo: String?, payCode: String?, tag: String) {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["localOrderNo"] = localOrderNo
        body["payCode"] = payCode
        ManagerApp.getRequestQueue().add(ApiRequest<cn.valririo.www.vo.PayCancelData>(ApiConfig.buildUrl("pos/v1/UnifiedPayment/cancel"),
            body, cn.valririo.www.vo.PayCancelData::class.java, tag))
    }
}
