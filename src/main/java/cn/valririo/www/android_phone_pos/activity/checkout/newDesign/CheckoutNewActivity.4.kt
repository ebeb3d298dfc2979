package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.text.TextUtils
import android.view.View
import app.api.OnlinePayHelper
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.SdkThirdPartyPayment
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.TakeOutPayEvent
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.wxfacepay.WxApiHelper
import app.config.AppConfig
import app.config.UserSession
import dao.OrderDao
import java.math.BigDecimal
import callback.CheckoutCallback
import log.Logger
import customer.CustomerQueryHelper
import app.ui.ActivityNavigator
import app.repo.PayPermission
import app.checkout.payment.CartUtils
import app.checkout.payment.CheckoutBalanceHelper
import app.checkout.payment.CheckoutPaymentHelper
import app.checkout.payment.ExtData
import app.checkout.SellingManager

/**
 * Checkout screen that chooses pay methods, fills SellingManager.payAmountMap and starts online,
 * third-party or customer-balance payment.
 */
class CheckoutNewActivity : BaseActivity(), View.OnClickListener {
    private lateinit var payData: CheckoutPaymentHelper

    private var clickPayment: SdkCustomerPayMethod? = null

    private var payMethods = mutableListOf<SdkCustomerPayMethod>()

    private lateinit var customerData: CheckoutBalanceHelper

    private var guiders: List<SdkGuider>? = null

    private var isOfflineMode = false

    private var invoiceEncryptData: String? = null

    private var cashier: SdkCashier? = null

    private lateinit var extData: ExtData
    private var isAutoSelected = false

    private var checkoutCallback: CheckoutCallback? = null

    private var commInputDialog: CommInputDialog? = null

    private var isTravelCustomer = false
    private var customerPayMode = 0

    private var isBusy = false
    private var needReselectPayMethod = false
    private var clearClickPayment = false

    companion object {
        private fun showAlreadyOpened() {
            ManagerApp.getInstance().showToast("\u5df2\u7ecf\u6253\u5f00\u4e00\u4e2a\u6536\u94f6\u9875\u9762")
            Logger.getInstance().info(
                "CheckoutNewActivity",
                "\u540c\u65f6\u6253\u5f00\u4e86\u4e24\u4e2a\u4ed8\u6b3e\u754c\u9762\uff0c\u65f6\u95f4=" + lastOpenTime
            )
        }
    }

    /**
     * A non-null payment replaces the whole thirdPartyPayments list with just this entry. A null
     * payment leaves any existing list unchanged.
     */
    private fun onThirdPartyPaid(payment: SdkThirdPartyPayment?) {
        if (payment != null) {
            SellingManager.thirdPartyPayments = ArrayList()
            SellingManager.thirdPartyPayments!!.add(payment)
        }
        // Both flags are set before submitCheckout so the submit sees the third-party payment as
        // finished.
        SellingManager.onlinePaying = false
        SellingManager.thirdPartyPaid = true
        submitCheckout()
    }

    private fun postTakeOutPayEvent() {
        val event = TakeOutPayEvent()
        BusProvider.getInstance().i(event)
    }

    private fun startOnlinePay2() {
        // Offline mode queries by ticket number when there is one, otherwise by the last ticket
        // uid. Only one of the two keys is ever passed. Online mode queries by the order's
        // external number.
        if (isOfflineMode) {
            if (payData.getTicketNo() != null) {
                OnlinePayHelper.queryInfo(
                    payData.getTicketNo(),
                    null,
                    SellingManager.onlinePayMethod!!.code,
                    logTag
                )
            } else {
                OnlinePayHelper.queryInfo(
                    null,
                    UserSession.AppConfigHolder.lastTicketUid,
                    SellingManager.onlinePayMethod!!.code,
                    logTag
                )
            }
        } else {
            OnlinePayHelper.queryInfoByOrder(
                SellingManager.sellingOrder!!.externalOrderNo,
                null,
                logTag
            )
        }
    }

    private fun resumeCheckout() {
        // submitPending is cleared before resubmitting so submitCheckout runs again instead of
        // treating the order as still pending.
        enableCheckoutButtons()
        SellingManager.submitPending = false
        submitCheckout()
    }

    /**
     * Returns true when the cashier may not use this method and an authorization dialog was
     * opened. The caller must then stop. After authorization the authorizing cashier replaces the
     * current one and the selection is retried. Cancel drops the selection.
     */
    private fun checkCashierAllowed(payMethod: SdkCustomerPayMethod, isClick: Boolean): Boolean {
        if (!PayPermission.isPayMethodAllowed(payMethod.code.toInt(), cashier)) {
            showToast(
                getString(
                    R.string.current_cashier_not_allow_payment,
                    payMethod.displayName
                )
            )
            val authDialogFragment = AuthDialogFragment.newInstance(-1L)
            authDialogFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthorized(cashier: SdkCashier) {
                    this@CheckoutNewActivity.cashier = cashier
                    selectPayMethod(payMethod, isClick)
                }

                override fun onCancel() {}
            })
            authDialogFragment.show(this)
            return true
        }
        return false
    }

    /**
     * Only the first matching case runs: pending reselect, then target change, then card change,
     * otherwise just a refresh.
     */
    private fun afterCustomerDialog() {
        if (needReselectPayMethod) {
            needReselectPayMethod = false
            showPayData()
            // clickPayment must be set whenever needReselectPayMethod is true. An auto-selection
            // is replayed as a non-click.
            selectPayMethod(clickPayment!!, !isAutoSelected)
            if (isAutoSelected) {
                isAutoSelected = false
            }
            // While the flag is still false, clickPayment survives this reselect. The flag is then
            // set, so every later reselect clears it.
            if (clearClickPayment) {
                clickPayment = null
            }
            clearClickPayment = true
            return
        }
        if (customerData.isTargetChanged()) {
            customerData.setTargetChanged(false)
            applyCustomerTarget()
            showPayData()
            customerPayMode = -1
            return
        }
        if (customerData.isCardChanged()) {
            customerData.setCardChanged(false)
            showPayData()
            if (customerData.hasPendingCard()) {
                customerData.showPendingCard(this)
            }
            return
        }
        showPayData()
    }

    private fun sendCustomerSettings() {
        if (DeviceUtil.hasCustomerDisplay()) {
            OrderDao.getInstance().sendOrder(SellingManager.sellingData!!.orderUid)
        }
    }

    /**
     * The customer lookup by pay code runs only for multi-code pay types, with no combined pay and
     * no logged-in customer. Every other path starts payment directly.
     */
    private fun checkPayCode2() {
        Logger.getInstance().info("${logTag}checkPayCode()")
        val skip = SellingManager.isCombinePay || UserSession.AppConfigHolder.sellingData.loginCustomer != null
        if (!skip && !TextUtils.isEmpty(payData.getPayName())) {
            val codeType = SellingManager.onlinePayMethod!!.code.toInt()
            if (CustomerQueryHelper.isMutiCodePay(codeType)) {
                showLoading()
                addRequestTag("pos/V1/Customer/AuthMutiCodeToCustomer")

                CustomerQueryHelper.authMutiCodeToCustomer(
                    SellingManager.onlinePayMethod!!.code.toInt(),
                    payData.getPayName()!!
                ) { customer, _ ->
                    if (isFinishing) {
                        Logger.getInstance().info(
                            logTag + "\u9875\u9762\u5df2\u88ab\u9500\u6bc1\u4e0d\u518d\u5904\u7406authMutiCodeToCustomer\u56de\u8c03"
                        )
                    } else if (customer == null) {
                        onCustomerQueryFailed(
                            "\u6563\u5ba2\u7684\u652f\u4ed8\u7801 \u67e5\u8be2\u4f1a\u5458\u4fe1\u606f\u4e3a\u7a7a"
                        )
                    } else {
                        Logger.getInstance().debug(
                            "\u6563\u5ba2\u7684\u652f\u4ed8\u7801 \u67e5\u8be2\u4f1a\u5458\u4fe1\u606f\uff1a" + JsonUtil2.getGson().toJson(customer)
                        )
                        if (AppConfig.travelCustomerEnabled && customer.isTravel) {
                            // Loading is dismissed only on the travel-customer branch, because
                            // that branch leaves for the customer screen. queryCustomerByUid
                            // continues with it still shown.
                            dismissLoading()
                            isTravelCustomer = true
                            travelCustomer = customer
                            ActivityNavigator.navigateToCustomer(this@CheckoutNewActivity, customer)
                        } else {
                            queryCustomerByUid("" + customer.uid)
                        }
                    }
                }
                // Payment is not started here. It continues from the lookup callback.
                return
            }
        }
        startPayment()
    }

    private fun queryPayResult(
        cancelDelayCnt: Int,
        payCode: Int,
        requestTag: String
    ) {
        // Offline mode queries once, so cancelDelayCnt is used only by the delayed online query.
        if (isOfflineMode) {
            OnlinePayHelper.queryPayResult(
                SellingManager.sellingOrder!!.externalOrderNo,
                payData.getPayName(),
                SellingManager.onlinePayAmount,
                payCode,
                SellingManager.sellingData!!.items,
                requestTag
            )
        } else {
            OnlinePayHelper.queryPayResultDelayed(
                SellingManager.sellingOrder!!.externalOrderNo,
                payData.getPayName(),
                SellingManager.onlinePayAmount,
                payCode,
                cancelDelayCnt,
                SellingManager.sellingData!!.items,
                requestTag
            )
        }
        addRequestTag(requestTag)
    }

    private fun updateWxFacePayResult(isSuccess: Boolean) {
        val payMethod = SellingManager.onlinePayMethod
        // Face-pay status is reported only for methods flagged isWxFacePay.
        if (payMethod != null && payMethod.isWxFacePay) {
            if (isSuccess) {
                WxApiHelper.updateWxpayfacePaySuccess()
            } else {
                WxApiHelper.updateWxpayfacePayError()
            }
        }
    }

    private fun checkCheckoutData(): Boolean {
        var result = true
        // In recharge mode the check fails only when both rechargeItems and passProductItems are
        // empty.
        if (CartUtils.isRechargeMode()) {
            val selling = SellingManager.sellingData!!
            if (selling.rechargeItems.isEmpty()) {
                val sellingB = SellingManager.sellingData!!
                if (sellingB.passProductItems.isEmpty()) {
                    Logger.getInstance().info(getString(R.string.checkout_exception))
                    showToastById(R.string.checkout_exception)
                    result = false
                }
            }
        } else {
            val selling = SellingManager.sellingData!!
            if (selling.items.isEmpty()) {
                Logger.getInstance().info(getString(R.string.checkout_exception))
                showToastById(R.string.checkout_exception)
                result = false
            }
        }
        return result
    }

    private fun doCheckout(isClick: Boolean) {
        val payAmount = addPendingPayAmount(SellingManager.needPayAmount)
        // compareTo ignores BigDecimal scale. A zero amount goes on, and only a negative one
        // aborts.
        if (payAmount.compareTo(BigDecimal.ZERO) < 0) return

        if (SellingManager.sellingData!!.loginCustomer == null) return

        if (AppConfig.guiderRequired && ListUtil.isNotEmpty(guiders)) {
            // May be null when no method has code 2. The guider step runs before the customer
            // step.
            clickPayment = payMethods.firstOrNull { it.code?.toInt() == 2 }
            selectGuider(1)
            return
        }

        if (!SellingManager.customerPayEnabled) {
            clickPayment = payMethods.firstOrNull { it.code?.toInt() == 2 }
            selectCustomer(1)
            return
        }

        val callback = object : BaseDialogFragment.DialogCallback {
            override fun onConfirm() {
                if (customerData.isCreditEnabled()) {
                    customerData.setPendingRecharge(true)
                    if (SellingManager.isCombinePay) {
                        val payMethod = getAllPayMethods().firstOrNull { it.code?.toInt() == 2 }
                        ActivityNavigator.navigateToPay(this@CheckoutNewActivity, payMethod, payAmount, payAmount)
                    } else {
                        val payMethod = getAllPayMethods().firstOrNull { it.code?.toInt() == 2 }
                        if (payMethod != null) {
                            SellingManager.payAmountMap.put(payMethod, payAmount)
                            showPayData()
                        }
                    }
                } else {
                    confirmCustomerPay()
                }
            }

            override fun onCancel() {}

            override fun onResult(data: Intent?) {
                refreshCustomer()
            }
        }
        customerData.refreshShoppingCard()

        // Splits payAmountMap into the code-2 amount and the sum of all other methods.
        var totalPayments = BigDecimal.ZERO
        var rechargePayment = BigDecimal.ZERO
        for (entry in SellingManager.payAmountMap.entries) {
            if (entry.key.code?.toInt() == 2) {
                rechargePayment = entry.value
            } else {
                totalPayments = totalPayments.add(entry.value)
            }
        }
        // With no code-2 amount yet, a fixed amount is used, or else the remainder. For example,
        // payAmount 100 and others 30 give 70.
        if (rechargePayment.compareTo(BigDecimal.ZERO) == 0) {
            rechargePayment = if (extData.hasFixedAmount()) {
                extData.getFixedAmount()
            } else {
                payAmount.subtract(totalPayments)
            }
        }

        // When the balance is short, the flow continues through the callback instead of below.
        if (customerData.checkBalanceEnough(this, rechargePayment, callback, isClick)) {
            if (SellingManager.isCombinePay) {
                val payMethod = payMethods.firstOrNull { it.code?.toInt() == 2 }
                val restAmount = payAmount.subtract(totalPayments)
                // Combined pay passes both the code-2 amount and what the other methods leave
                // unpaid.
                ActivityNavigator.navigateToPay(this, payMethod, rechargePayment, restAmount)
            } else {
                val payMethod = payMethods.firstOrNull { it.code?.toInt() == 2 }
                if (payMethod != null) {
                    // Here the full payAmount is stored, not the remainder. put replaces any
                    // earlier code-2 entry.
                    if (extData.hasFixedAmount()) {
                        SellingManager.payAmountMap.put(payMethod, extData.getFixedAmount())
                    } else {
                        SellingManager.payAmountMap.put(payMethod, payAmount)
                    }
                }
                showPayData()
            }
        }
    }

}
