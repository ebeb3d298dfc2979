package qrpay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import api.ApiConfig
import api.ApiRequest
import app.api.OnlinePayHelper
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.vo.PayQrCodeData
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkOnlinePayResult
import java.math.BigDecimal

/**
 * Payment by QR codes the customer scans with a pay app: the pay service makes one code a pay
 * method for the sale (pos/v1/onlinepay/qrcode), then the screen asks every two seconds whether
 * the order was paid (pos/v1/onlinepay/qrcodeResult, payStatus 3 paid) until it is, or the screen
 * cancels. One screen pays at a time (the kiosk's).
 */
object QrCodePayHelper {
    private const val TAG = "QrCodePayHelper"
    private const val POLL_MILLIS = 2000L

    private val handler = Handler(Looper.getMainLooper())
    private var localOrderNo: String? = null
    private var methods: List<SdkCustomerPayMethod> = emptyList()
    private var poll: Runnable? = null

    /** Asks the pay service for a QR code of each pay method for the sale's amount. */
    @JvmStatic
    fun requestQrCodes(activity: Activity, payMethods: List<SdkCustomerPayMethod>, externalOrderNo: String?, amount: BigDecimal,
                       products: List<Product>?, callback: QrCodeCallback) {
        methods = ArrayList(payMethods)
        localOrderNo = null
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["externalOrderNo"] = externalOrderNo
        body["amount"] = amount
        body["payMethodCodes"] = payMethods.map { it.code }
        body["payMethods"] = payMethods.map { it.name }
        body["items"] = OnlinePayHelper.getProductItems(products)
        val request = ApiRequest<PayQrCodeData>(ApiConfig.buildUrl("pos/v1/onlinepay/qrcode"), body, PayQrCodeData::class.java, TAG)
        request.setListener { data ->
            val result = data.result
            if (activity.isFinishing) return@setListener
            if (data.isSuccess && result != null) {
                localOrderNo = result.localOrderNo
                callback.onSuccess(result)
            } else {
                callback.error(data.allErrorMessage ?: activity.getString(R.string.hys_pay_error))
            }
        }
        request.setErrorListener { e ->
            if (!activity.isFinishing) callback.error(ApiRespondData.getVolleyErrorString(e))
        }
        ManagerApp.getRequestQueue().add(request)
    }

    /** Asks every two seconds whether the sale's QR order was paid; a paid order hands on its pay method once. */
    @JvmStatic
    fun listenPayResult(activity: Activity, callback: PayResultCallback) {
        stopPolling()
        val task = object : Runnable {
            override fun run() {
                query(activity, callback, false) { if (poll === this) handler.postDelayed(this, POLL_MILLIS) }
            }
        }
        poll = task
        handler.postDelayed(task, POLL_MILLIS)
    }

    /** Asks once whether the QR order was paid: paid hands on its pay method, else the order is closed and reported unpaid. */
    @JvmStatic
    fun checkPayResult(activity: Activity, callback: PayResultCallback) {
        stopPolling()
        query(activity, callback, true) {
            OnlinePayHelper.closeOrder(localOrderNo, TAG)
            callback.error(activity.getString(R.string.qrpay_not_paid))
        }
    }

    /** Stops asking and drops the requests still running. */
    @JvmStatic
    fun cancel(activity: Activity) {
        stopPolling()
        ManagerApp.getRequestQueue().cancelAll(TAG)
    }

    private fun stopPolling() {
        poll?.let { handler.removeCallbacks(it) }
        poll = null
    }

    private fun query(activity: Activity, callback: PayResultCallback, once: Boolean, unpaid: () -> Unit) {
        val orderNo = localOrderNo ?: return
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["localOrderNo"] = orderNo
        val request = ApiRequest<SdkOnlinePayResult>(ApiConfig.buildUrl("pos/v1/onlinepay/qrcodeResult"), body,
            SdkOnlinePayResult::class.java, TAG)
        request.setListener { data ->
            if (activity.isFinishing && !once) return@setListener
            val result = data.result
            if (!data.isSuccess || result == null) {
                stopPolling()
                callback.error(data.allErrorMessage ?: activity.getString(R.string.hys_pay_error))
            } else if (result.payStatus == 3) {
                stopPolling()
                callback.onMethodChosen(paidMethod(data))
            } else {
                unpaid()
            }
        }
        request.setErrorListener { e ->
            if (!once) {
                if (!activity.isFinishing) unpaid()
                return@setErrorListener
            }
            stopPolling()
            callback.error(ApiRespondData.getVolleyErrorString(e))
        }
        ManagerApp.getRequestQueue().add(request)
    }

    /** The pay method the order was paid with (by its code in the answer), else the first one offered. */
    private fun paidMethod(data: ApiRespondData<SdkOnlinePayResult>): SdkCustomerPayMethod {
        val code = data.rawJson.optJSONObject("result")?.optInt("payMethodCode")
        return methods.firstOrNull { it.code == code } ?: methods.first()
    }
}
