package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import api.BackgroundExecutor
import app.api.OnlinePayHelper
import app.checkout.payment.CheckoutPaymentHelper
import app.checkout.payment.ExtData
import app.checkout.SellingManager
import app.config.AppConfig
import app.config.UserSession
import app.ui.ActivityNavigator
import cart.SellingStatus
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.garravan.valririo.checkout.util.DatetimeUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.TaiwanReplyResult
import api.ApiRequest
import invoice.InvoiceUtil
import java.math.BigDecimal
import java.util.LinkedHashMap
import log.Logger
import pay.PayApi
import app.ids.ViewIds

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {
    companion object {
        private const val SYNC_PAY_TIMEOUT_MS = 10_000L
        private const val ONLINE_PAY_TIMEOUT_MS = 5 * 60 * 1000L    // 在线支付最多等 5 分钟
    }

    private var isPayLocked = false
    private var isRealAmountChanged = false

    private var isWaitingOnlinePay = false      // 是否在等待在线支付回调
    private var alipayPayMethod: SdkCustomerPayMethod? = null
    private var onlinePayStartTime: Long = 0   // 在线支付发起时间（ms）
    private var secondPayMethod: SdkCustomerPayMethod? = null

    private var remark: String? = null
    private var hasExtraRow = false

    private lateinit var payData: CheckoutPaymentHelper
    private lateinit var extData: ExtData
    private var abcScanPayMethods: List<SdkCustomerPayMethod> = mutableListOf()
    private var guiders: List<SdkGuider>? = null

    // ========== 发票 ==========

    private var customerNo: String? = null
    private var invoiceSequence = 0
    private var invoiceRandomNumber: String? = null
    private var invoicePeriod: String? = null
    private var invoiceDate: String? = null
    private var invoiceEncryptData: String? = null

    private val lazyHelper: Lazy<Unit> = lazy { }

    private fun filterPayItems(): Map<SdkCustomerPayMethod, BigDecimal> {
        var payMethods: Map<SdkCustomerPayMethod, BigDecimal> = LinkedHashMap()
        // Only the "landiERP" model with exactly one pay item keeps items coded 1, 2 or 0x30.
        // Every other case returns an empty map.
        if (AppConfig.deviceModel == "landiERP" && SellingManager.getPayItems().size == 1) {
            val right = SellingManager.getPayItems()
                .filterKeys {
                    it.code == 1 || it.code == 2 || it.code == 0x30
                }
            payMethods = right
        }
        return payMethods
    }

    private fun startPayment() {
        val payMethod = SellingManager.getPayMethod() ?: return
        when {
            payMethod.needSwipingCard() -> {
                ActivityNavigator.startSwipingCard(this)
            }

            // Face pay is checked only after card swiping, so a method needing both goes to card
            // swiping.
            SellingManager.getPayMethod()?.isWxFacePay == true -> {
                startFacePay(SellingManager.getPayMethod()!!)
            }

            payMethod.code == -501 -> { //adyen支付
                if (TextUtils.isEmpty(AppConfig.adyenSetting)) {
                    showToastById(R.string.set_adyen_setting_warning)
                }
                ActivityNavigator.startAdyenPay(this, SellingManager.getPayMethod(), SellingManager.getPayAmount())
            }
            PayApi.isExternalPay(payMethod.code) -> {
                if (PayApi.getExternalPay(payMethod.code) != null) {
                    ActivityNavigator.startExternalPay(this, SellingManager.getPayMethod(), SellingManager.getPayAmount())
                }
            }
            else -> {
                // Without a pay code the scan screen collects one. With a code, payment goes ahead
                // once promotions finish.
                if (payData.getPayCode().isNullOrEmpty()) {
                    ActivityNavigator.startScanPay(this, SellingManager.getPayMethod(), SellingManager.getPayAmount(), false)
                } else {
                    retryPayAfterDelay(10)
                }
            }
        }
    }

    private fun appendTicketTagNames() {
        if (extData.getTicketTags().isNotEmpty()) {
            if (remark != null) {
                remark += ";"
            } else {
                remark = ""
            }
            // Tags are joined with "、" and added after ";". A remark "a" with tags X and Y gives
            // "a;X、Y"; a null remark gives "X、Y".
            extData.getTicketTags().forEachIndexed { index, syncUserTicketTag ->
                remark += syncUserTicketTag.name
                if (index != extData.getTicketTags().size - 1) {
                    remark += "、"
                }
            }
        }
    }

    /**
     * Returns false only when an invoice number, sequence, random number and encrypt data were
     * loaded for the stored index; returns true otherwise.
     */
    private fun loadInvoiceNumber(): Boolean {
        invoicePeriod = ApiRequest.getInvoicePeriod()
        invoiceDate = DatetimeUtil.getCurrentDate()
        val bookingJson = InvoiceUtil.getBookingJson()
        SellingManager.getSellingData()!!.bookeInvNumberResult =
            GsonUtil.getInstance().fromJson(bookingJson, TaiwanReplyResult.BookeInvNumberResult::class.java)
        // A booking is used only if it parsed, has details, belongs to the current invoice period
        // and holds at least one number.
        if (SellingManager.getSellingData()!!.bookeInvNumberResult != null && SellingManager.getSellingData()!!.bookeInvNumberResult.BookingDetails != null && SellingManager.getSellingData()!!.bookeInvNumberResult.period == invoicePeriod && SellingManager.getSellingData()!!.bookeInvNumberResult.BookingDetails.eInvNumber != null && !SellingManager.getSellingData()!!.bookeInvNumberResult.BookingDetails.eInvNumber.isEmpty()) {
            val twInvoiceSequenceNumberStr = InvoiceUtil.getSequenceNumber()
            // A stored sequence at or past the end of the booked list means every booked number is
            // used: the counter goes back to "0" and true reports that no number was loaded. With
            // 3 booked numbers, a sequence of "3" takes this branch.
            if (twInvoiceSequenceNumberStr.toInt() >= SellingManager.getSellingData()!!.bookeInvNumberResult.BookingDetails.eInvNumber.size) {
                InvoiceUtil.setSequenceNumber("0")
                return true
            }
            val index = twInvoiceSequenceNumberStr.toInt()
            val bookeInvNumberData = SellingManager.getSellingData()!!.bookeInvNumberResult.BookingDetails.eInvNumber[index]
            customerNo = bookeInvNumberData.invoicenumber
            invoiceSequence = bookeInvNumberData.sequence
            invoiceRandomNumber = bookeInvNumberData.randomnumber
            invoiceEncryptData = bookeInvNumberData.encryptdata
            return false
        }
        // A missing booking or one from another period also resets the counter to "0".
        InvoiceUtil.setSequenceNumber("0")
        return true
    }

    private fun retryPayAfterDelay(cancelDelayCnt: Int) {
        if (SellingStatus.isCalculating) {
            showLoading()
            Logger.getInstance().log(logTag, "跑促销中，等待促销跑完再发起支付")
            fun waitSaleDone() = BackgroundExecutor.getInstance().execute {
                val startTime = System.currentTimeMillis()
                // Polls every 10 ms for up to 10 s. Payment starts after the timeout even if
                // promotions are still calculating.
                while (System.currentTimeMillis() < startTime + SYNC_PAY_TIMEOUT_MS) {
                    if (!SellingStatus.isCalculating) {
                        break
                    }
                    SystemClock.sleep(10)
                }
                (findView(ViewIds.content_ll) as RelativeLayout).post {
                    dismissLoading()
                    startOnlinePay()
                }
            }
            waitSaleDone()
        } else {
            startOnlinePay()
        }
    }

    private fun showRealTake(realTakeAmount: BigDecimal) {
        (findView(ViewIds.discount_btn) as Button).isEnabled = true
        (findView(ViewIds.coupon_btn) as Button).isEnabled = true
        refreshRealTakeText()
        (findView(ViewIds.real_take_str_tv) as TextView).visibility = View.VISIBLE
        (findView(ViewIds.change_tv) as TextView).visibility = View.GONE
        (findView(ViewIds.bottom_finish_ll) as RelativeLayout).visibility = View.GONE
        (findView(ViewIds.real_take_tv) as TextView).isEnabled = true
        (findView(ViewIds.real_take_tv) as TextView).textSize = 36f

        // Visibility is set last so the hide setting overrides the VISIBLE-side setup above.
        if (extData.isHideRealTake()) {
            (findView(ViewIds.real_take_tv) as TextView).visibility = View.GONE
        } else {
            (findView(ViewIds.real_take_tv) as TextView).visibility = View.VISIBLE
        }
    }

    private fun finishOnlinePay(
        checkoutNewActivity: CheckoutNewActivity
    ) {
        // Checkout is submitted first; the face pay result and the online-paying flag are updated
        // after it.
        checkoutNewActivity.submitCheckout()
        checkoutNewActivity.updateWxFacePayResult(true)
        SellingManager.setOnlinePaying(false)
    }

    private fun putPayItem(payMethod: SdkCustomerPayMethod?, chargeAmount: BigDecimal) {
        Logger.getInstance().log(logTag, "backOnlinePayMethod: payMethod=$payMethod, amount=" + chargeAmount.toPlainString())
        // The -999999999 entry is swapped for the Alipay or the second method, based on the pay
        // code. The discount context gets the same code so both stay in step.
        if (payMethod!!.code == -999999999 && hasExtraRow && !payData.getPayCode().isNullOrEmpty()) {
            val pm = SellingManager.getPayItems().keys.firstOrNull { it?.code == -999999999 }
            SellingManager.getPayItems().remove(pm)
            if (OnlinePayHelper.isAlipayCode(payData.getPayCode())) {
                SellingManager.getPayItems().put(alipayPayMethod!!, chargeAmount)
            } else {
                SellingManager.getPayItems().put(secondPayMethod!!, chargeAmount)
            }
            UserSession.AppConfigHolder.selling.discountResult?.let { discountResult ->
                discountResult.discountContext.paymethods
                    .firstOrNull { it?.code == -999999999 }
                    ?.let {
                        it.code = if (OnlinePayHelper.isAlipayCode(payData.getPayCode())) {
                            alipayPayMethod!!.code
                        } else {
                            secondPayMethod!!.code
                        }
                    }
            }
        } else if (payMethod.code == -11111111 || payMethod.isAbcJiaxingScan) {    // 按付款码替换为实际的支付方式
            if (!payData.getPayCode().isNullOrEmpty()) {
                // Earlier -1097/-1099/-1101 entries are dropped too, so a repeated scan leaves
                // only one of them.
                SellingManager.getPayItems().remove(SellingManager.getPayItems().keys.firstOrNull { it?.code == -11111111 })
                SellingManager.getPayItems().remove(SellingManager.getPayItems().keys.firstOrNull { it?.code == -1097 })
                SellingManager.getPayItems().remove(SellingManager.getPayItems().keys.firstOrNull { it?.code == -1099 })
                SellingManager.getPayItems().remove(SellingManager.getPayItems().keys.firstOrNull { it?.code == -1101 })
                // Alipay codes map to -1097, WeChat codes to -1099, any other code to -1101.
                val item = when {
                    OnlinePayHelper.isAlipayCode(payData.getPayCode()) -> abcScanPayMethods.firstOrNull { it.code == -1097 }
                    OnlinePayHelper.isWxPayCode(payData.getPayCode()) -> abcScanPayMethods.firstOrNull { it.code == -1099 }
                    else -> abcScanPayMethods.firstOrNull { it.code == -1101 }
                }
                // With no matching method in abcScanPayMethods, no pay item is put and the user is
                // asked to scan again.
                if (item != null) {
                    SellingManager.getPayItems().put(item, chargeAmount)
                } else {
                    WarningDialogFragment.newInstance(R.string.invalid_payment_code_please_retry)
                        .show(activeActivity)
                }
            } else {
                // Without a pay code, the entry is kept under the method as passed in.
                SellingManager.getPayItems().put(payMethod, chargeAmount)
            }
        } else {
            SellingManager.getPayItems().put(payMethod, chargeAmount)
        }
    }

    private fun onOnlinePayResult(
        activity: CheckoutNewActivity,
        statusType: Int
    ) {
        // Results that arrive while the activity is inactive are ignored.
        if (activity.active) {
            if (statusType == 1) {
                // The flag is cleared before paying, so a repeated status 1 starts payment only
                // once.
                if (activity.isWaitingOnlinePay) {
                    activity.dismissLoading()
                    activity.isWaitingOnlinePay = false
                    activity.retryPayAfterDelay(10)
                }
            } else if (activity.isWaitingOnlinePay
                && System.currentTimeMillis() - activity.onlinePayStartTime > ONLINE_PAY_TIMEOUT_MS
            ) {
                activity.dismissLoading()
                activity.showToastById(R.string.online_pay_fail)
                if (activity.active) {
                    activity.onOnlinePayFail()
                }
            }
        }
    }

}
