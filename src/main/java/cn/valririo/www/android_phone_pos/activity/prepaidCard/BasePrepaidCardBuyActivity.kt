/*
 * Sells prepaid cards at the till: it charges the summed sell price of the cards in selectedCards
 * and asks the server to activate them all in one batch. Control enters through onActivityResult
 * and goes to startPayment, which gets a scanned code for online methods and checks the cashier's
 * permission. From there it pays either through a PayApi config or through submitActivation.
 * Server answers arrive on the event bus in onHttpRespond, which records the payment, prints or
 * opens the drawer, and shows the outcome, while onLoadingEvent handles finishing and cancelling
 * from the loading dialog. paymentId, sdkCustomerPayMethod and the tag logTag + buyTag tie these
 * steps together, and onCreate must build onlinePayHelper before any payment starts.
 */
package cn.valririo.www.android_phone_pos.activity.prepaidCard

import prepaid.PrepaidCardAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import api.ApiConfig
import api.ApiRequest
import callback.PayCallback
import callback.CheckoutCallback
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.OpenDrawerJob as PrinterCashDrawer
import cn.valririo.www.hardware.printer.oject.PrinterPrepaidCardReceipt
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.PrepaidCard
import cn.valririo.www.mo.PrepaidCardInfo
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkOnlinePayCancelResult
import app.config.AppConfig
import app.config.EventBusHolder
import app.config.UserSession
import java.math.BigDecimal
import log.Logger
import filelog.FileLogger
import app.repo.PayPermission
import com.squareup.otto.Subscribe
import app.api.CustomerApi
import app.api.OnlinePayHelper
import pay.PayApi
import app.ui.ActivityNavigator
import app.ui.ResourceUtil

/**
 * Nothing in this class adds to selectedCards, so it must be filled before startPayment runs,
 * because both totalAmount and the activation list are read from it.
 */
open class BasePrepaidCardBuyActivity : BaseActivity() {

    /**
     * Set only by the request 39 result; it is lateinit, so any payment step that runs before that
     * result would throw.
     */
    protected lateinit var sdkCustomerPayMethod: SdkCustomerPayMethod
    /**
     * Holds the last scanned code so that onRetry can resubmit the same code.
     */
    protected var scanData: String? = null
        private set
    protected var guider: SdkGuider? = null
        private set
    /**
     * Built in onCreate; it holds the loading dialog currently shown and processes unified-pay
     * answers, retries and cancels.
     */
    private lateinit var onlinePayHelper: CheckoutCallback

    protected var helper: PrepaidCardAdapter? = null

    protected var cachedCards: ArrayList<PrepaidCard> = arrayListOf()

    /**
     * 已选中的卡列表
     */
    protected val selectedCards = ArrayList<PrepaidCard>()

    val buyTag: String = "buyPrepaidCard"

    /**
     * A copy of the logged-in cashier, used only for the pay-permission check; after a successful
     * authorisation it is replaced by the authorising cashier, and the session cashier is left as
     * it was.
     */
    var cashier: SdkCashier? = UserSession.cashierData?.loginCashier?.deepCopy()
    private var needPayDialog = true
    private val loadingTimeout = 10
    /**
     * Comes from the pay-method result and defaults to true; when false no receipt is printed and
     * only code 1 opens the cash drawer.
     */
    private var have2Print = true
    /**
     * A value of 0 means no id has been made yet (see startPayment).
     */
    protected var paymentId = 0L
        private set

    /**
     * Sends the activation request for every selected card, either through the payment gateway for
     * online methods or straight to batchActivateCard for the others, and shows the loading dialog
     * afterwards.
     */
    private fun submitActivation(scanData: String?) {
        val payCode = sdkCustomerPayMethod.code.toInt()

        val extraData = HashMap<String, Any>(ApiConfig.commonParams)
        val guiderUid = guider?.uid ?: 0L
        var payMethod = sdkCustomerPayMethod.apiName
        // For code 13 the value sent as payMethodCode is a fixed label rather than apiName.
        if (payCode == 13) {
            payMethod = "微信"
        }

        // Each entry gets a new uid from nextUid along with the card uid and sell price, so
        // resubmitting the same cards produces different entry uids.
        val cardInfos = ArrayList<PrepaidCardInfo>()
        for (card in selectedCards) {
            cardInfos.add(
                PrepaidCardInfo(
                    NumberUtil2.nextUid(),
                    card.uid,
                    card.sdkPrepaidCardRule.sellPrice
                )
            )
        }
        extraData["activateCardInfos"] = cardInfos
        // This is the session's login cashier, not an authorising cashier set by startPayment.
        extraData["cashierUid"] = UserSession.cashierData.loginCashier.uid
        extraData["payMethodCode"] = payMethod
        extraData["guiderUid"] = guiderUid
        extraData["payMethodRealCode"] = payCode
        // A buyer is added only when a customer is set and its uid is not 0.
        if (UserSession.appConfigHolder.sellingData.customer != null && UserSession.appConfigHolder.sellingData.customer.uid != 0L) {
            extraData["buyerCustomerUid"] = UserSession.appConfigHolder.sellingData.customer.uid
        }
        // The same tag is used for the request, the loading dialog and response matching in
        // onHttpRespond and onLoadingEvent.
        val apiTag = logTag + buyTag
        // Online payment methods are paid through the payment gateway, the rest activate directly
        if (payCode == 11 || payCode == 13 || payCode == 12 || sdkCustomerPayMethod.isGeneralOpenPay) {
            if (!AppConfig.useUnifiedPay) {
                // This runs after extraData has already stored payMethod, so for general open pay
                // extraData keeps apiName while the gateway's paymethod gets name.
                if (sdkCustomerPayMethod.isGeneralOpenPay) {
                    payMethod = sdkCustomerPayMethod.name
                }

                var url = ApiConfig.baseUrl
                url = ApiConfig.buildUrl(url, "pos/v1/UnifiedPayment/PosScanClient")

                val params = HashMap<String, Any?>(ApiConfig.commonParams)
                params["totalAmount"] = totalAmount
                params["paymentId"] = paymentId
                params["paymethod"] = payMethod
                params["code"] = scanData
                // The activation data travels as a single JSON string inside the gateway request,
                // and businessType names the batch-activation job.
                params["extraData"] = JsonUtil2.getGson().toJson(extraData)
                params["businessType"] = "batchactivatecard"
                if (UserSession.cashierData != null && UserSession.cashierData.loginCashier != null) {
                    params["cashierNumber"] = UserSession.cashierData.loginCashier.jobNumber
                }
                params["remark"] = ClickUtil.getRemark()
                val request = ApiRequest<Any>(url, params, null, apiTag)
                request.setRetryPolicy(ApiRequest.payPolicy())
                ManagerApp.getRequestQueue().add(request)
            } else {
                val jsonString = JsonUtil2.getGson().toJson(extraData)
                val policy = ApiRequest.unifiedPolicy()
                OnlinePayHelper.startOnlinePay(
                    paymentId,
                    scanData,
                    totalAmount,
                    payCode,
                    null,
                    "batchactivatecard",
                    jsonString,
                    null,
                    apiTag,
                    policy
                )
            }
        } else {
            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/prepaidCard/batchActivateCard")
            // For offline methods extraData itself, including the common params, is the request
            // body.
            val request = ApiRequest<Any>(url, extraData, null, apiTag)
            request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
            ManagerApp.getRequestQueue().add(request)
        }

        // Registering the tag lets onHttpRespond act on the answer, because it ignores any tag not
        // in requestTags.
        addRequestTag(apiTag)
        if (needPayDialog) {
            showLoadingDialog(payCode, sdkCustomerPayMethod)
        }
    }

    private fun showLoadingDialog(payCode: Int, payMethod: SdkCustomerPayMethod?) {
        // The cancel option is offered for codes 11 and 13 and general open pay, but code 12 gets
        // a dialog without it.
        val showCancel = payCode == 11 || payCode == 13
                || payMethod != null && payMethod.isGeneralOpenPay
        onlinePayHelper.loadingDialog = LoadingDialog.newInstance(
            logTag + buyTag, getString(R.string.buy_prepaid_card),
            if (showCancel) 1 else 0,
            loadingTimeout
        )
        // The dialog is stored on onlinePayHelper so that the failure path and the helper can
        // dismiss it later.
        onlinePayHelper.loadingDialog!!.showDialog(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            220, 221, 222 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The scanned code is kept in scanData before payment resumes with it.
                    scanData = data!!.getStringExtra("data")
                    startPayment(scanData)
                }
                // Returning here means scan results never reach super.
                return
            }

            39 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Request 39 carries the pay method, an optional guider (the safe cast gives
                    // null when it is missing) and the print flag, and then starts a fresh attempt
                    // with no code.
                    sdkCustomerPayMethod = data!!.getSerializableExtra("payType") as SdkCustomerPayMethod
                    guider = data.getSerializableExtra("singleGuider") as? SdkGuider
                    have2Print = data.getBooleanExtra("have2Print", true)
                    startPayment(null)
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Posts the receipt to the event bus, or the drawer job for cash code 1 when no receipt is
     * wanted.
     */
    protected fun printPrepaidCardReceipt() {
        if (have2Print) {
            val payMethodName = sdkCustomerPayMethod.displayName
            val receipt = PrinterPrepaidCardReceipt(UserSession.cashierData, selectedCards, payMethodName)
            receipt.setGuider(guider)
            EventBusHolder.eventBus.post(receipt)
        } else {
            val payCode = sdkCustomerPayMethod.code
            if (payCode != null && payCode.toInt() == 1) {
                val cashBox = PrinterCashDrawer.getInstance()
                EventBusHolder.eventBus.post(cashBox)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here because submitActivation, showLoadingDialog and onHttpRespond all use it.
        onlinePayHelper = object : CheckoutCallback(this) {
            override fun onPaySuccess(respondTag: String) {
                showSuccess(logTag + buyTag, R.string.buy_prepaid_card_success)
                UserSession.cashierData.savePrepaidCardPayments(sdkCustomerPayMethod, totalAmount)
                printPrepaidCardReceipt()
                CustomerApi.recordPayment(totalAmount, sdkCustomerPayMethod, paymentId, "预付卡购买")
            }

            override fun onRetry(respondTag: String) {
                // Clears handled and resubmits with the same scanData and the unchanged paymentId,
                // so the gateway sees the same payment again.
                handled = false
                startPayment(scanData)
            }
        }
    }

    @Subscribe
    open fun onHttpRespond(data: ApiRespondData<*>) {

        val tag = data.tag
        Logger.debug("$tag" + "raw=" + data.raw)
        // The loading dialog is dismissed for every response, including ones with tags this screen
        // never registered.
        dismissLoading()
        if (requestTags.contains(tag)) {
            if (data.isSuccess) {
                if (tag == logTag + buyTag) {
                    // Payment
                    val payCode: Int? = sdkCustomerPayMethod.code
                    // The answer counts as final here when unified pay is off or the method is not
                    // online. For example, a cash sale is recorded and printed at once, while code
                    // 11 under unified pay goes to handleRespond with 0.
                    if (!AppConfig.useUnifiedPay || payCode != 11 && payCode != 12 && payCode != 13 && !sdkCustomerPayMethod.isGeneralOpenPay) {
                        onlinePayHelper.showSuccess(logTag + buyTag, R.string.buy_prepaid_card_success)
                        UserSession.cashierData.savePrepaidCardPayments(sdkCustomerPayMethod, totalAmount)
                        printPrepaidCardReceipt()
                        CustomerApi.recordPayment(totalAmount, sdkCustomerPayMethod, paymentId, "预付卡购买")
                    } else {
                        // The third argument is 0 for a payment answer, and the cancel path passes
                        // 1.
                        onlinePayHelper.handleRespond(data, tag, 0)
                    }
                    return
                }

                if (tag == logTag + "onlinePayCancel") {
                    // The cancel tag is dropped after its one answer, so each cancel registers it
                    // again in onLoadingEvent.
                    requestTags.remove(tag)
                    if (!AppConfig.useUnifiedPay) {
                        val cancelResult = data.result as? SdkOnlinePayCancelResult
                        Logger.debug("cancelResult = $cancelResult")
                        val event = LoadingEvent()
                        if (cancelResult != null) {
                            FileLogger.getInstance().write(logTag, "取消支付的结果：", JsonUtil2.getGson().toJson(cancelResult))
                            // The cancel came too late and the charge went through, so the payment
                            // is still recorded and the receipt is still printed.
                            if (cancelResult.isPayed()) {
                                UserSession.cashierData.savePrepaidCardPayments(sdkCustomerPayMethod, totalAmount)
                                printPrepaidCardReceipt()
                                CustomerApi.recordPayment(totalAmount, sdkCustomerPayMethod, paymentId, "预付卡购买")
                                onlinePayHelper.showMessage(tag, ResourceUtil.getString(R.string.pay_success_already))
                            } else {
                                onlinePayHelper.showSuccess(tag, R.string.pay_cancel_already)
                            }
                        } else {
                            FileLogger.getInstance().write(logTag, "取消支付的结果：", getString(R.string.pay_cancel_already))
                            onlinePayHelper.showSuccess(tag, R.string.pay_cancel_already)
                        }
                    } else {
                        onlinePayHelper.handleRespond(data, tag, 1)
                    }
                    return
                }
            } else {
                // Failed
                val volleyError = data.volleyError
                dismissLoading()
                if (data.message != null) {
                    showToast(data.message)
                }
                // On a network-level error paymentId is kept, so the next attempt reuses the id of
                // a charge that may already have gone through.
                if (volleyError != null) {
                    val loadingDialog = onlinePayHelper.loadingDialog
                    loadingDialog?.dismissAllowingStateLoss()
                    val dialog = NetWarningDialogFragment.newInstance()
                    dialog.setCallback(ActivityDialogCallback())
                    dialog.showDialog(this)
                } else {
                    // When the server reports a failure, a new paymentId is made so the next
                    // attempt is a separate payment.
                    paymentId = NumberUtil2.nextUid()
                    onlinePayHelper.showError(tag, data.allErrorMessage)
                }
            }
        }
    }

    /**
     * Its callbacks do nothing, so the network warning dialog only informs the user.
     */
    class ActivityDialogCallback : BaseDialogFragment.DialogCallback {
        override fun onCancel() {}
        override fun onDismiss() {}
        override fun onResult(data: Intent?) {}
    }

    @Subscribe
    open fun onLoadingEvent(event: LoadingEvent) {
        val tag = event.tag
        if (tag == logTag + buyTag) {
            // A callBackCode of 1 from the purchase dialog closes the screen with RESULT_OK.
            if (event.callBackCode == 1) {
                setResult(Activity.RESULT_OK)
                finish()
            }
            // Cancelling drops queued buy requests, shows a cancel dialog, asks to cancel the same
            // paymentId and registers the cancel tag so its answer is handled.
            if (event.actionCode == 1) {
                ManagerApp.getRequestQueue().cancelAll(logTag + buyTag)
                onlinePayHelper.loadingDialog = LoadingDialog.newInstance(logTag + "onlinePayCancel", getString(R.string.cancel))
                onlinePayHelper.loadingDialog!!.showDialog(this)
                onlinePayHelper.cancelPay(paymentId, sdkCustomerPayMethod.code)
                addRequestTag(logTag + "onlinePayCancel")
            }
        } else if (tag == logTag + "onlinePayCancel") {
            Logger.debug("TAG_ONLINE_PAY_CANCEL = $event")
            if (event.callBackCode == 1) {
                exitActivity()
            }
        }
    }

    protected fun startPayment(scanData: String?) {
        // A paymentId is created for the first attempt and kept across retries, scanner returns
        // and restarts after authorisation, so a retried charge keeps the earlier id. Only a
        // failed attempt gets a new one.
        if (paymentId == 0L) {
            // A new id is made only when none exists yet; failure paths make a new one themselves.
            paymentId = NumberUtil2.nextUid()
        }
        val payCode = sdkCustomerPayMethod.code.toInt()
        // Online methods need a scanned code first, so without one the scan screen opens and no
        // payment is sent.
        if ((payCode == 11 || payCode == 13 || payCode == 12 || sdkCustomerPayMethod.isGeneralOpenPay)
            && StringUtil.isEmpty(scanData)
        ) {
            ActivityNavigator.startScanPay(this, sdkCustomerPayMethod, totalAmount, false)
        } else {
            if (PayPermission.isPayMethodAllowed(payCode, cashier)) {
                // A PayApi config for the code takes precedence over submitActivation, even for an
                // online method that already has a code.
                if (PayApi.findConfig(payCode) != null) {
                    startThirdPartyPay(totalAmount)
                } else {
                    submitActivation(scanData)
                }
            } else {
                showToast(getString(R.string.current_cashier_not_allow_payment, sdkCustomerPayMethod.displayName))
                // The authorising cashier replaces cashier, and startPayment runs again with the
                // same scanData; cancelling leaves the screen as it is.
                val fragment = AuthDialogFragment.newInstance(-1L)
                fragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onSuccess(cashier: SdkCashier) {
                        this@BasePrepaidCardBuyActivity.cashier = cashier
                        startPayment(scanData)
                    }

                    override fun onCancel() {}
                })
                fragment.showDialog(this)
            }
        }
    }

    private fun startThirdPartyPay(amount: BigDecimal) {
        val code = sdkCustomerPayMethod.code.toInt()
        // Returns without any message when no config exists for the code.
        val config = PayApi.findConfig(code) ?: return
        showLoadingBlocking(true)
        PayApi.startPay(amount, paymentId, config, object : PayCallback {
            override fun onFail(msg: String?) {
                dismissLoading()
                // A failed external payment gets a new paymentId before the next attempt.
                paymentId = NumberUtil2.nextUid()
                if (TextUtils.isEmpty(msg)) {
                    showToastById(R.string.online_pay_fail)
                } else {
                    showToast(msg)
                }
            }

            override fun onSuccess() {
                dismissLoading()
                showToastById(R.string.pay_success)
                // After the external payment succeeds, activation is submitted with no scan code.
                submitActivation(null)
            }
        })
    }

    /**
     * This is the sum of sellPrice over the selected cards, skipping cards without a rule, and is
     * 0 when none are selected. For example, cards selling for 50 and 100 plus one card with no
     * rule give 150.
     */
    protected val totalAmount: BigDecimal
        get() {
            var amount = BigDecimal.ZERO
            for (card in selectedCards) {
                val rule = card.sdkPrepaidCardRule
                if (rule != null) {
                    amount = amount.add(rule.sellPrice)
                }
            }
            return amount
        }
}
