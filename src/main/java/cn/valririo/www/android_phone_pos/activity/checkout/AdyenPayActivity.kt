/*
 * Runs a card payment on a terminal and waits for its outcome, then either submits the current
 * ticket or hands the order number and surcharge back to the caller. onCreate reads the extras and
 * picks a pay method, and posCardPay starts the transaction. Its response supplies a localOrderNo,
 * which queryOrderPayStatus polls every 500 ms until the server reports finish 1 (success) or 2
 * (failure). The cancel button (after confirmation) or the 180 s countdown both go through
 * abortPayment to cancelPay. The shared cancelling flag and handler queue stop pending retries.
 * Every failure or cancel ends through finishCancelled with result code -2022.
 */
package cn.valririo.www.android_phone_pos.activity.checkout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import cn.valririo.www.android_phone_pos.activity.comm.HysCommDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkTicketDeliveryType
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.adyen.AdyenOrderDO

import com.android.volley.Response
import com.android.volley.TimeoutError
import com.android.volley.VolleyError

import java.math.BigDecimal

import app.config.AppConfig
import app.config.EventBusHolder
import app.config.UserSession

import cn.valririo.www.hardware.printer.oject.CardPayResultPrint

import adyen.AdyenSupport

import log.Logger

import debug.DebugLog

import app.checkout.CheckoutPresenter
import app.checkout.PayMarkNoProvider
import app.checkout.SellingManager

class AdyenPayActivity : BaseActivity() {

    /**
     * Tag passed to ManagerApp.cancelAll in abortPayment, so that requests filed under it are
     * dropped before the cancel request is built.
     */
    private val requestTag = "adyen/transaction/posCardPay"

    private lateinit var payAmount: BigDecimal

    private var terminalSn: String? = null

    private var payMethod: SdkCustomerPayMethod? = null

    private var adyenOrderNo: String? = null

    private var localOrderNo: String? = null

    private var saveTicket = false

    private var deliveryType: SdkTicketDeliveryType? = null

    /**
     * True from cancelPay until a successful cancel response arrives. While it is set, both retry
     * methods do nothing, so polling stops during a cancel.
     */
    private var cancelling = false

    /**
     * Surcharge after division by NumberUtil2.divisor. It is zero until applySurcharge sees a
     * non-zero amount, and it is returned to the caller or passed to the presenter.
     */
    private var surcharge: BigDecimal = BigDecimal.ZERO

    private var surchargePayment: SdkTicketPayment? = null

    private var cancelTimer: CancelCountDownTimer? = null

    private val handler = Handler()

    private val timeoutMillis = 1000 * 60

    /**
     * Stays -1 while the first payment is being polled, so polling then has no time limit other
     * than the countdown. A successful cancel sets it, and from then on timeoutMillis (60,000 ms)
     * limits further polling.
     */
    private var startTime: Long = -1

    inner class CancelCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // Integer division shows whole seconds left, e.g. 179,400 ms remaining shows "179".
            val cancelBtn: TextView = findCachedView(R.id.cancel_btn) as TextView
            cancelBtn.text = getString(R.string.customer_pay_qrcode_cancel, "" + millisUntilFinished / 1000)
        }

        /**
         * Reaching zero (120 * 1500 = 180,000 ms after onCreate) aborts the payment the same way a
         * confirmed cancel does.
         */
        override fun onFinish() {
            abortPayment()
        }
    }

    private fun onCancelClicked(view: View) {
        val cancelDialog = HysCommDialogFragment.newInstance(R.string.cancel_payment)
        cancelDialog.setCallback(CancelDialogListener(this))
        cancelDialog.show(this)
    }

    /**
     * Only onConfirm acts. Dismissing or closing the dialog leaves the payment running and the
     * countdown going.
     */
    private class CancelDialogListener(private val activity: AdyenPayActivity) : BaseDialogFragment.DialogCallback {
        override fun onConfirm(data: Intent?) {
            activity.abortPayment()
        }

        override fun onDismiss() {

        }

        override fun onClose() {

        }
    }

    /**
     * Every failure, cancel and timeout path ends here, so callers can tell this result code apart
     * from RESULT_OK.
     */
    private fun finishCancelled() {
        dismissLoading()
        this.setResult(-2022)
        finish()
    }

    /**
     * Reached only when a status query reports finish == 1. The surcharge must be applied first
     * because both branches below read surcharge, and submitTicket also reads surchargePayment.
     */
    private fun onPaySuccess(adyenOrderDO: AdyenOrderDO) {
        dismissLoading()
        showToastById(R.string.pay_success)
        this.adyenOrderNo = adyenOrderDO.adyenOrderNo

        // 附加信用卡手续费到订单中
        applySurcharge(adyenOrderDO.surchargeAmount)

        if (AppConfig.notifyAdyenPayResult) {
            val loginUtil = CardPayResultPrint(adyenOrderDO.payRes)
            EventBusHolder.bus.post(loginUtil)
        }

        if (saveTicket) {
            submitTicket()
            setResult(Activity.RESULT_OK)
            finish()
        }else{
            // The key "localOrderNo" carries adyenOrderNo here. Callers that do not save the
            // ticket use it, together with the surcharge, to record the payment themselves.
            val checkdata = Intent()
            checkdata.putExtra("localOrderNo", adyenOrderNo)
            checkdata.putExtra("surcharge", surcharge)
            setResult(Activity.RESULT_OK,checkdata)
            finish()
        }
    }

    private fun submitTicket() {
        // The card amount is always the first entry. The surcharge record is added only when
        // applySurcharge built one for a non-zero amount.
        val payments: MutableList<SdkTicketPayment> = ArrayList<SdkTicketPayment>(1).apply {
            add(SdkTicketPayment.getTicketPayment(payMethod, payAmount))
            // 增加信用卡手续费支付记录
            if (surchargePayment != null) {
                add(surchargePayment!!)
            }
        }
        val sellingManager: SellingManager = UserSession.sellingManager
        // Totals come from the selling state's totalAmount, not from payAmount. The surcharge is
        // passed separately through setSurcharge below.
        val presenter = CheckoutPresenter(sellingManager.ticketUid.toString(), sellingManager.state.totalAmount, payments)
        val products: MutableList<Product> = ArrayList<Product>()
        // Deep copies are taken so that the presenter holds product objects separate from the live
        // selling state.
        for (p in UserSession.sellingManager.state.sellingProducts) {
            products.add(p.deepCopy())
        }
        presenter.setProducts(products)
        var showMarkNo = UserSession.sellingManager.state.markNo
        // In markNo mode 0 a fresh number is taken from PayMarkNoProvider. In any other mode, the
        // mark number already in the selling state is used.
        if (AppConfig.markNoMode == 0) {
            showMarkNo = PayMarkNoProvider.nextMarkNo()
        }
        presenter.setPayOrderNo(adyenOrderNo)
        DebugLog.debug("dev", "hys showMarkNo >> $showMarkNo")
        presenter.setMarkNo(showMarkNo)
        // Tax, service fee and rounding are set only when a discount result exists. Otherwise the
        // presenter keeps whatever defaults it has.
        if (UserSession.sellingManager.state.discountResult != null) {
            presenter.setTaxFee(UserSession.sellingManager.state.discountResult.taxFee)
            presenter.setServiceFee(UserSession.sellingManager.state.discountResult.serviceFee)
            presenter.setRounding(UserSession.sellingManager.state.discountResult.rounding)
        }
        presenter.setSellingMode(AppConfig.sellingMode)
        presenter.setSurcharge(surcharge)
        if (deliveryType != null) {
            presenter.setDeliveryType(deliveryType)
        }
        presenter.confirmPay()
        this.setResult(Activity.RESULT_OK)
        this.finish()
    }

    private fun cancelPay() {
        showLoadingById(R.string.cancel_payment)

        // Clearing the handler drops any queued 500 ms status retries before the cancel starts.
        // Together with cancelling = true, this keeps polling from racing the cancel.
        handler.removeCallbacksAndMessages(null)
        cancelling = true
        // Same ticketUid as posCardPay, so the cancel targets the transaction started in onCreate.
        // terminalSn must be non-null here.
        val request = AdyenSupport.cancelPay(terminalSn!!, AppConfig.adyenTerminalSn, UserSession.sellingManager.ticketUid.toString())
        request.setListener(Response.Listener { result -> onCancelPayResponse(result) })
        request.setErrorListener(Response.ErrorListener { volleyError -> onCancelPayError(volleyError) })
    }

    private fun onCancelPayResponse(apiRespondData: ApiRespondData<*>) {
        if (apiRespondData.isSuccess) {
            requestTags.remove("adyen/transaction/cancelPay")

            Logger.log(logTag, "Adyen cancelPay success：", apiRespondData.raw)

            // An empty localOrderNo means posCardPay never returned an order, so there is nothing
            // to check and the activity ends. Otherwise the card may already have been charged
            // before the cancel, so polling resumes with the 60 s limit to learn the real outcome.
            if (localOrderNo.isNullOrEmpty()) {
                showToastById(R.string.pay_cancel_already)
                adyenOrderNo = null
                finishCancelled()
            } else {
                dismissLoading()
                cancelling = false
                startTime = System.currentTimeMillis()
                showLoadingMessage(getString(R.string.bill_cancel_loading_msg))
                //handle the cancel pay result here
                queryOrderPayStatus(localOrderNo!!)
            }
        } else {
            val errorMsg = apiRespondData.allErrorMessage
            showToast(errorMsg)
            adyenOrderNo = null
            Logger.log(logTag, "Adyen cancelPay fail, ticketUid= ", UserSession.sellingManager.ticketUid, ", " + apiRespondData.raw)
            finishCancelled()
        }
    }

    private fun onCancelPayError(volleyError: VolleyError) {
        dismissLoading()
        showToastById(R.string.net_error_warning)
        Logger.log(logTag, "Adyen chooseTypeToPay VolleyError, ticketUid= ", UserSession.sellingManager.ticketUid)
        finishCancelled()
    }

    /**
     * Resets cancelling so that status retries are allowed. The request carries the fixed
     * payAmount and the current ticketUid.
     */
    private fun posCardPay() {
        cancelling = false
        val request = AdyenSupport.posCardPay(terminalSn!!, AppConfig.adyenTerminalSn, payAmount, null, UserSession.sellingManager.ticketUid)
        request.setListener(Response.Listener { result -> onPosCardPayResponse(result) })
        request.setErrorListener(Response.ErrorListener { volleyError -> onPosCardPayError(volleyError) })
    }

    private fun onPosCardPayResponse(apiRespondData: ApiRespondData<*>) {
        if (apiRespondData.isSuccess) {
            Logger.log(logTag, "Adyen posCardPayV2 success：", apiRespondData.raw)
            val adyenOrderDO = apiRespondData.result
            // Stored so that a later successful cancel knows which order to keep polling.
            localOrderNo = (adyenOrderDO as AdyenOrderDO).localOrderNo
            queryOrderPayStatus(adyenOrderDO.localOrderNo)
        } else {
            val errorMsg = apiRespondData.allErrorMessage
            showToast(errorMsg)
            Logger.log(logTag, "Adyen posCardPayV2 fail, localOrderNo= ", UserSession.sellingManager.ticketUid, ", " + apiRespondData.raw)
            finishCancelled()
        }
    }

    private fun onPosCardPayError(volleyError: VolleyError) {
        showToast(getString(R.string.online_pay_fail))
        Logger.log(logTag, "Adyen posCardPayV2 VolleyError, localOrderNo= ", UserSession.sellingManager.ticketUid)
        finishCancelled()
    }

    /**
     * Each call builds one status request. Its listeners capture the order number, so every retry
     * polls the same order.
     */
    private fun queryOrderPayStatus(localOrderNo: String) {
        val request = AdyenSupport.queryOrderPayStatus(localOrderNo)

        // set success listener and error listener
        request.setListener(Response.Listener { result -> onQueryStatusResponse(localOrderNo, result) })
        request.setErrorListener(Response.ErrorListener { volleyError -> onQueryStatusError(localOrderNo, volleyError) })
    }

    private fun onQueryStatusResponse(atLeastLocalOrderNo: String, apiRespondData: ApiRespondData<*>) {
        if (apiRespondData.isSuccess) {
            val adyenOrderDO = apiRespondData.result as AdyenOrderDO
            val continues = adyenOrderDO.finish

            // Any finish value other than 1 or 2, null included, means the payment is still
            // pending, and another query is scheduled after 500 ms.
            if (continues == null || continues != 1 && continues != 2) {
                handler.postDelayed({ retryQueryStatus(atLeastLocalOrderNo) }, 500)
            } else if (continues == 1) {
                onPaySuccess(adyenOrderDO)
            } else if (continues == 2) {
                // Falls back to the literal "Payment Failure" when the server sends no message.
                val errorMsg = if (adyenOrderDO.errorMessage.isNullOrEmpty()) "Payment Failure" else adyenOrderDO.errorMessage
                showToast(errorMsg)
                finishCancelled()
            }

            Logger.log(logTag, "Adyen queryOrderPayStatus success：", apiRespondData.raw)
        } else {
            val errorMsg = apiRespondData.allErrorMessage
            showToast(errorMsg)
            Logger.log(logTag, "Adyen queryOrderPayStatus fail, localOrderNo= ", atLeastLocalOrderNo, ", " + apiRespondData.raw)
            finishCancelled()
        }
    }

    /**
     * Runs from the handler. Example: with startTime at T, a retry at T+59,999 ms queries again,
     * but one at T+60,000 ms gives up. Nothing happens if a cancel is in progress.
     */
    private fun retryQueryStatus(localOrderNo: String) {
        if (!cancelling) {
            if (startTime > -1) {
                if (System.currentTimeMillis() - startTime < timeoutMillis) {
                    queryOrderPayStatus(localOrderNo)
                } else {
                    showToastById(R.string.bill_cancel_timeout_exception)
                    Logger.log(logTag, "Adyen queryOrderPayStatus 处理超时，请人为确认支付结果")
                    finishCancelled()
                }
            } else {
                queryOrderPayStatus(localOrderNo)
            }
        }
    }

    private fun onQueryStatusError(localOrderNo: String, volleyError: VolleyError) {
        // Only a Volley TimeoutError is retried. Any other network error ends the payment as
        // failed.
        if (volleyError is TimeoutError) {
            Logger.log(logTag, "Adyen queryOrderPayStatus TimeoutError, localOrderNo= ", localOrderNo)
            handler.postDelayed({ retryQueryStatusAfterTimeout(localOrderNo) }, 500)
        } else {
            showToast(getString(R.string.online_pay_fail))
            Logger.log(logTag, "Adyen queryOrderPayStatus VolleyError, localOrderNo= ", localOrderNo)
            finishCancelled()
        }
    }

    /**
     * Same time limit and cancelling check as retryQueryStatus, but used after a network timeout
     * instead of a pending status.
     */
    private fun retryQueryStatusAfterTimeout(localOrderNo: String) {
        if (!cancelling) {
            if (startTime > -1) {
                if (System.currentTimeMillis() - startTime < timeoutMillis) {
                    queryOrderPayStatus(localOrderNo)
                } else {
                    showToastById(R.string.bill_cancel_timeout_exception)
                    Logger.log(logTag, "Adyen queryOrderPayStatus 处理超时，请人为确认支付结果")
                    finishCancelled()
                }
            } else {
                queryOrderPayStatus(localOrderNo)
            }
        }
    }

    /**
     * Order matters: pending requests and the countdown are stopped first, so that the timer
     * cannot fire abortPayment again while cancelPay runs.
     */
    private fun abortPayment() {
        ManagerApp.getInstance().cancelAll(requestTag)
        if (cancelTimer != null) {
            cancelTimer!!.cancel()
        }
        // 取消交易而不是直接终止支付
        cancelPay()
    }

    // 增加信用卡手续费支付记录
    private fun applySurcharge(surchargeAmount: BigDecimal?) {
        // compareTo is used instead of equals because BigDecimal.equals also compares scale, so
        // 0.00 would not equal ZERO. A null or zero amount clears any earlier surcharge.
        if (surchargeAmount == null || surchargeAmount.compareTo(BigDecimal.ZERO) == 0) {
            surcharge = BigDecimal.ZERO
            surchargePayment = null
            return
        }

        // The amount as received is divided by NumberUtil2.divisor. The result becomes both the
        // returned surcharge and the amount of a separate payment record with code -5012.
        surcharge = surchargeAmount.divide(NumberUtil2.divisor)
        surchargePayment = SdkTicketPayment().apply {
            payMethod = "Card Surcharge"
            name = "Card Surcharge"
            payMethodCode = -5012
            amount = surcharge
        }
    }

    private fun initPayMethod() {
        val payMethodExtra = intent.getSerializableExtra("payMethod")
        // The safe cast yields null when the extra is missing or of another type, which triggers
        // the lookup below. The loop picks the first matching method in UserSession.payMethods
        // order.
        payMethod = payMethodExtra as? SdkCustomerPayMethod

        // Adyen的PayMethodCode = -501
        if (payMethod == null && UserSession.payMethods.size > 0) {
            for (customerPayMethod in UserSession.payMethods) {
                if (customerPayMethod.code?.equals(-501) == true) {
                    payMethod = customerPayMethod
                    return
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adyen_pay)

        val cancelBtn: TextView = findViewById(R.id.cancel_btn)
        cancelBtn.setOnClickListener { view -> onCancelClicked(view) }

        val intent = intent
        // payAmount is required. A missing extra makes this non-null cast throw.
        payAmount = intent.getSerializableExtra("payAmount") as BigDecimal

        saveTicket = intent.getBooleanExtra("saveTicket", false)
        deliveryType = intent.getSerializableExtra("sdkTicketDeliveryType") as SdkTicketDeliveryType?
        if (!saveTicket) {
            (findViewById<View>(R.id.msg_tv) as TextView).text = getString(R.string.complete_card_payment)
        }

        terminalSn = AdyenSupport.getTerminalSn()

        initPayMethod()

        // Without a card pay method no transaction is started, and the activity ends through
        // finishCancelled.
        if (payMethod == null) {
            showToast("The account does not support credit card!")
            finishCancelled()
        } else {
            posCardPay()
        }

        // 开启180s倒计时,180s没有响应则取消交易
        cancelTimer = CancelCountDownTimer(120 * 1500, 1000)
        // The countdown starts even when finishCancelled has already been called above. onDestroy
        // cancels it.
        cancelTimer!!.start()
    }

    /**
     * Clears queued retries and the countdown so that neither one calls back into the activity
     * after it is destroyed.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)

        if (cancelTimer != null) {
            cancelTimer!!.cancel()
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is swallowed, so the only ways out are the confirmed cancel, the countdown,
        // or a payment result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Found views are cached by id. A lookup that returns null is not cached and is retried on the
     * next call, so the timer's onTick can call this every second cheaply.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    companion object
}
