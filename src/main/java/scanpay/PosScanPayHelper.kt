/*
 * Runs a scan payment through three cloud endpoints: pay, query and cancel. Pay and query both go
 * through post, which turns each answer into one listener call. A success with payed true means
 * paid, any other success means still waiting, a refused request means failed, and a network error
 * means error. query asks again while the answer is waiting, up to a count. One stopped flag is
 * shared by all calls: pay and query clear it, stop sets it, and answers that arrive after that
 * are dropped.
 */
package scanpay

import api.ApiConfig
import api.ApiRequest
import callback.ApiCallback
import callback.PayCallback
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.vo.SdkOnlinePayResult
import cn.valririo.www.vo.pay.PaymentPayRequest
import com.google.gson.Gson
import com.google.gson.JsonElement

/**
 * A scan payment through the cloud's pay service: starts it with the customer's code, asks for
 * its result (again, up to a count), cancels it. The service's answer settles it: paid, refused,
 * or unreachable (the pay screen then asks the cashier).
 */
class PosScanPayHelper {
    /**
     * Read by every pay and query answer. Since startPay and queryPayResult reset it, one helper
     * can serve the next payment after a stop.
     */
    private var stopped = false
    private var tag: String? = null

    /** How many times an automatic query asks before it gives up. */
    fun autoQueryCount(): Int = 3

    fun startPay(request: PaymentPayRequest, tag: String, listener: PaymentResponseListener) {
        stopped = false
        this.tag = tag
        // The body is the common params with these fields put over them, so a field of the same
        // name replaces the common value.
        post("pos/v1/onlinepay/pay", tag, mapOf(
            "payCode" to request.payCode, "payMethodCode" to request.payMethod.code,
            "ticketUid" to request.ticketUid, "amount" to request.amount
        ), listener)
    }

    fun queryPayResult(
        newOnlinePay: Boolean, payMethodCode: Int?, ticketUid: Long, localOrderNo: String?,
        tag: String, maxQueryCount: Int, listener: PaymentResponseListener
    ) {
        // Cleared first, or an earlier stop would drop every answer of this query.
        stopped = false
        query(payMethodCode, ticketUid, localOrderNo, tag, maxQueryCount, listener)
    }

    private fun query(payMethodCode: Int?, ticketUid: Long, localOrderNo: String?, tag: String, left: Int, listener: PaymentResponseListener) {
        post("pos/v1/onlinepay/query", tag, mapOf(
            "payMethodCode" to payMethodCode, "ticketUid" to ticketUid, "localOrderNo" to localOrderNo
        ), object : PaymentResponseListener {
            override fun onPaySuccess(sdkOnlinePayResult: SdkOnlinePayResult) = listener.onPaySuccess(sdkOnlinePayResult)
            override fun onPayFail(clearLocalPreOrder: Boolean, msg: String) = listener.onPayFail(clearLocalPreOrder, msg)
            override fun onPayError(code: Int, msg: String, sdkOnlinePayResult: SdkOnlinePayResult?) {
                // Only a waiting answer is asked again, at once and without a pause. With
                // maxQueryCount 3, the first two waiting answers (left 3, then 2) start new
                // queries, and the third (left 1) reaches the listener as a waiting error. A
                // network error or a stop ends it sooner.
                if (code == PaymentResponseListener.waitingCode() && left > 1 && !stopped) {
                    query(payMethodCode, ticketUid, localOrderNo, tag, left - 1, listener)
                } else {
                    listener.onPayError(code, msg, sdkOnlinePayResult)
                }
            }
        })
    }

    fun cancelPay(payMethodCode: Int?, ticketUid: Long, localOrderNo: String?, tag: String, callback: PayCallback) {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["payMethodCode"] = payMethodCode
        body["ticketUid"] = ticketUid
        body["localOrderNo"] = localOrderNo
        ManagerApp.getRequestQueue().add(ApiRequest<Any>(ApiConfig.buildUrl("pos/v1/onlinepay/cancel"), body, JsonElement::class.java, tag, object : ApiCallback {
            override fun success(data: ApiRespondData<*>) {
                if (!data.isSuccess) {
                    // A refused cancel uses the alert code, and missing error text becomes empty.
                    callback.onError(PayCallback.alertCode(), data.allErrorMessage ?: "")
                    return
                }
                val result = data.result as? com.google.gson.JsonObject
                // A payed result means the payment went through before it could be cancelled, so
                // it is handed on as paid rather than cancelled.
                if (result != null && result.has("payed") && result.get("payed").asBoolean) {
                    callback.onPaid(Gson().fromJson(result, SdkOnlinePayResult::class.java))
                } else {
                    callback.onCancelled(data.message)
                }
            }

            override fun error(data: ApiRespondData<*>) {
                // Cancel answers do not check stopped, so they reach the callback even after stop.
                callback.onError(PayCallback.offlineCode(), data.allErrorMessage ?: "")
            }
        }))
    }

    /** No more answers are handed on (the screen is leaving or the cashier decides). */
    fun stop() {
        stopped = true
    }

    private fun post(path: String, tag: String, fields: Map<String, Any?>, listener: PaymentResponseListener) {
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body.putAll(fields)
        ManagerApp.getRequestQueue().add(ApiRequest<Any>(ApiConfig.buildUrl(path), body, JsonElement::class.java, tag, object : ApiCallback {
            override fun success(data: ApiRespondData<*>) {
                if (stopped) return
                val result = data.result as? com.google.gson.JsonObject
                if (data.isSuccess && result != null && result.has("payed") && result.get("payed").asBoolean) {
                    listener.onPaySuccess(Gson().fromJson(result, SdkOnlinePayResult::class.java))
                } else if (data.isSuccess) {
                    // This waiting code is what lets query retry, while pay hands it straight to
                    // the listener.
                    listener.onPayError(PaymentResponseListener.waitingCode(), data.message ?: "", null)
                } else {
                    listener.onPayFail(false, data.allErrorMessage ?: "")
                }
            }

            override fun error(data: ApiRespondData<*>) {
                if (stopped) return
                listener.onPayError(PaymentResponseListener.netErrorCode(), data.allErrorMessage ?: "", null)
            }
        }))
    }
}
