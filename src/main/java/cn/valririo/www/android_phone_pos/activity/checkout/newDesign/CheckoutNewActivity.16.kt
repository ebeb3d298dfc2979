package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.view.View
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.MutiCodeToCustomer
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.ScrollControlViewPager
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomerPayMethod
import app.checkout.payment.CartUtils
import app.checkout.payment.CheckoutBalanceHelper
import app.checkout.payment.CheckoutPaymentHelper
import app.checkout.payment.ExtData
import app.checkout.SellingManager
import app.checkout.payment.StatusData
import app.config.AppConfig
import app.config.AppConfigHolder
import api.CouponApi
import api.CouponApiV2
import app.checkout2.CouponPayHelper
import debug.DebugLog
import log.Logger
import app.ui.ActivityNavigator
import points.PointUtils
import selling.CheckoutSession
import app.ids.ViewIds
import java.math.BigDecimal
import java.util.ArrayList
import java.util.LinkedHashMap

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {
    private lateinit var payData: CheckoutPaymentHelper
    private lateinit var extData: ExtData
    private lateinit var customerData: CheckoutBalanceHelper
    private lateinit var statusData: StatusData


    private var isBusy: Boolean = false

    private var isSplitPayment: Boolean = false

    private var customerCode: MutiCodeToCustomer? = null
    private var isPayLocked: Boolean = false

    private var isPaying: Boolean = false
    private var checkoutSession: CheckoutSession? = null
    private var hasUiLoaded: Boolean = false
    private var hasPendingRerun: Boolean = false
    private var currentPayMethod: SdkCustomerPayMethod? = null
    private var inputDialog: CommInputDialog? = null
    private var hasExtraRow: Boolean = false
    private var hasSaved: Boolean = false
    private var pageCount: Int = 0
    private var canRetry: Boolean = false
    // When set, the online pay method and amount are taken again from the pay method map after a promotion rerun
    private var restoreOnlinePay: Boolean = false
    private var changeText: String? = null
    private var cashier: SdkCashier? = null

    companion object {
        private fun logDuplicateCheckout() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            Logger.getLogger().log("CheckoutNewActivity", "同时打开了两个付款界面，时间=" + currentMillis())
        }
    }

    @com.squareup.otto.Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        val loadingTag = event.tag
        DebugLog.print("CheckoutActivity onLoadingEvent = $event")
        Logger.getLogger().log(logTag, "onLoadingEvent tag: ", loadingTag, "; code: ", event.callBackCode, "; actionCode: ", event.actionCode)
        // Code 1 saves the order and code 2 clears the waiting flag and re-enables checkout.
        if (loadingTag == logTag + "waitPay") {
            if (event.callBackCode == 1) {
                checkoutSession?.onPaySucceeded()
                startSaveOrder()
            } else if (event.callBackCode == 2) {
                checkoutSession?.onPayFailed()
                SellingManager.setWaitingPay(false)
                enableCheckoutButtons()
            }
        } else if (loadingTag == logTag + "onlinePay" || loadingTag == logTag + "generalCodeCheckRequest" || loadingTag == logTag + "onlinePayScanCancel") {
                if (event.callBackCode == 1) {
                    SellingManager.setOnlinePaySuccess(true)
                    submitCheckout()
                    updateWxFacePayResult(true)
                    SellingManager.setOnlinePaying(false)
                    restoreOnlinePay = false
                } else if (event.callBackCode == 2) {
                    SellingManager.setOnlinePaySuccess(false)
                    payData.setPayName(null)
                    SellingManager.restorePayState(extData.getPayStateBackup())
                    updateWxFacePayResult(false)
                    SellingManager.setOnlinePaying(false)
                } else if (event.actionCode == 3) {
                    // While the screen is active the pay is retried after a delay. Otherwise pay
                    // data is cleared and the screen closes with result 0.
                    if (isActive) {
                        retryPayAfterDelay(10)
                    } else {
                        SellingManager.clearPayData()
                        setResult(0)
                        finish()
                    }
                } else if (event.actionCode == 5) {
                    showLoadingTag(loadingTag)
                } else if (event.actionCode == 1) {
                    val fragment = WarningDialogFragment.newInstance(R.string.online_cancel_warning)
                    fragment.setCancelableOutside(false)
                    fragment.setNegativeText(getString(R.string.online_pay_cancel))
                    fragment.setPositiveText(getString(R.string.online_pay_continue))
                    fragment.setDialogListener(OnlinePayCancelCallback(loadingTag, this))
                    fragment.display(this)
                }
            } else if (loadingTag == logTag + "onlinePayCancel") {
                DebugLog.print("TAG_ONLINE_PAY_CANCEL = $event")
                // Code 4 means the payment went through despite the cancel, so checkout is
                // submitted. Codes 1 and 2 drop the pay name, and code 1 also restores the backup
                // pay state.
                when (event.callBackCode) {
                    2 -> {
                        payData.setPayName(null)
                        SellingManager.setOnlinePaying(false)
                    }
                    4 -> {
                        SellingManager.setOnlinePaySuccess(true)
                        submitCheckout()
                    }
                    1 -> {
                        SellingManager.restorePayState(extData.getPayStateBackup())
                        payData.setPayName(null)
                        SellingManager.setOnlinePaying(false)
                    }
                }
            }
    }

    fun onPayMethodClick(view: View?) {
        DebugLog.printWithTag("dev", " onPayMethodClick()")
        // Clicks are ignored when inactive or repeated too fast.
        if (isActive && !ClickUtil.isFastDoubleClick()) {
            if (!checkCheckoutData()) return
            // A manual pick cancels any pending online-pay restore after a promotion rerun.
            restoreOnlinePay = false
            statusData.setPayStatus(0)
            val id = view!!.id
            val svp = findView(ViewIds.svp) as ScrollControlViewPager
            // The first page may hold fewer pay methods than the following pages of 12
            val method: SdkCustomerPayMethod = if (svp.currentItem == 0) payMethods[id]
            else {
                // Later pages hold 12 methods each, after the first page's 9 or 12. For example,
                // with hasExtraRow set, currentItem 2 and id 3 give 9 + 12 × 1 + 3 = index 24.
                var basePos = if (hasExtraRow) 9 else 12
                basePos += 12 * ((findView(ViewIds.svp) as ScrollControlViewPager).currentItem - 1)
                payMethods[basePos + id]
            }
            Logger.getLogger().log(logTag, "onPayMethodClick paycode: " + method.code)
            // Methods that cannot be combined are refused while combined pay is active.
            if (SellingManager.isCombinePay() && method.notSupportCombinePay()) {
                showToastById(R.string.payment_can_not_combine)
                return
            }
            selectPayMethod(method)
        }
    }

    @com.squareup.otto.Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        // With no prepared coupon pay code left, the pending coupon pay is dropped and the screen
        // refreshed.
        if (event.type == 42) {
            val prepareCouponV2 = CouponApiV2.usePrepareCouponsV2.firstOrNull() as UsePrepareCouponV2?
            val code = if (prepareCouponV2 != null) prepareCouponV2.payMethodCode
                else (CouponApi.usePrepareCoupons.firstOrNull() as UsePrepareCoupon?)?.payMethodCode
            if (code != null) {
                CouponPayHelper.startCouponPay(this, code, extData.getOrderUid()!!)
            } else {
                AppConfigHolder.instance.checkoutCache.pendingCouponPay = null
                refreshAfterReset()
            }
        } else if (canRetry) {
            showPayData()
        }
    }

    private var payMethods: List<SdkCustomerPayMethod> = ArrayList()

    @com.squareup.otto.Subscribe
    fun onRerunPromotion(event: RefreshEvent) {
        // This runs only once the UI has loaded, for type 19 and while not finishing. Any event
        // that fails this check marks a rerun as pending instead.
        if (hasUiLoaded && event.type == 19 && !isFinishing()) {
            dismissLoading()
            if (isPaying) {
                isPaying = false
                setResult(1, getIntent())
                finish()
            }
            // The switch is cleared before the coupon pay starts, so it fires once per switch. The
            // V2 prepared coupon's pay code wins over the V1 one.
            if (AppConfigHolder.instance.couponSwitch.isSwitched()) {
                AppConfigHolder.instance.couponSwitch.setSwitched(false)
                val prepareCouponV2 = CouponApiV2.usePrepareCouponsV2.firstOrNull() as UsePrepareCouponV2?
                val code = if (prepareCouponV2 != null) prepareCouponV2.payMethodCode
                    else (CouponApi.usePrepareCoupons.firstOrNull() as UsePrepareCoupon?)?.payMethodCode
                if (code != null) {
                    // The order uid must be set here, or this throws.
                    CouponPayHelper.startCouponPay(this, code, extData.getOrderUid()!!)
                    return
                }
            }
            Logger.getLogger().log(logTag, "跑促销返回onRerunPromotion 总金额 = ", NumberUtil2.formatAmount(SellingManager.getSellingData()!!.amount))
            CartUtils.refreshCart(this)
            // The sign is dropped, so a negative real pay amount still yields a positive amount to
            // collect.
            val total = SellingManager.sellingMrg!!.realPayAmount.abs()
            SellingManager.setNeedPayAmount(total)
            // The discount is not overwritten while isBusy is set.
            if (!isBusy) {
                extData.setDiscountAmount(SellingManager.discountAmount.add(BigDecimal.ZERO))
            }
            payData.refresh()
            DebugLog.print("onRerunPromotion discountAmount = " + SellingManager.discountAmount)
            SellingManager.setInitialDiscountAmount(SellingManager.discountAmount.add(BigDecimal.ZERO))
            // This applies only to a logged-in member holding shopping cards. When card selection
            // is on, only a selected card gets the recomputed amount, and with none selected the
            // equivalent money is zero.
            if (SellingManager.getSellingData()!!.loginMember != null && ListUtil.hasItems(SellingManager.getSellingData()!!.shoppingCards)) {
                if (AppConfig.shoppingCardSelectEnabled || DeviceUtil.supportsShoppingCardSelect()) {
                    if (customerData.selectedShoppingCard != null) {
                        customerData.setEquivalentCardMoney(PointUtils.getShoppingCardMoney(SellingManager.getSellingData()!!.saleItems))
                        customerData.selectedShoppingCard!!.amount = customerData.equivalentCardMoney
                    } else customerData.setEquivalentCardMoney(BigDecimal.ZERO)
                } else customerData.setEquivalentCardMoney(PointUtils.getShoppingCardMoney(SellingManager.getSellingData()!!.saleItems))
            }
            DebugLog.print("onRerunPromotion equivalentShoppingCardMoney = " + customerData.getEquivalentCardMoney())
            DebugLog.print("onRerunPromotion appliedMoneyFromCustomerPoint = " + SellingManager.getSellingData()!!.appliedMoneyFromCustomerPoint)
            // Only the first online-pay entry counts, in the map's iteration order. Outside
            // combined pay its amount is forced to payAfterPointEx in both the map and the online
            // amount. For example, a stored 100 against payAfterPointEx 90 becomes 90.
            if (restoreOnlinePay) {
                restoreOnlinePay = false
                SellingManager.setOnlinePayMethod(null)
                SellingManager.setOnlinePayAmount(BigDecimal.ZERO)
                val filtered = LinkedHashMap<SdkCustomerPayMethod, BigDecimal>()
                for (entry in SellingManager.getPayMethodAmounts().entries) {
                    if (entry.key.isOnlinePay()) filtered[entry.key] = entry.value
                }
                if (!filtered.isEmpty()) {
                    SellingManager.setOnlinePayMethod(filtered.keys.elementAt(0))
                    SellingManager.setOnlinePayAmount(filtered.values.elementAt(0))
                    if (!SellingManager.isCombinePay() && SellingManager.getOnlinePayAmount().compareTo(SellingManager.payAfterPointEx) != 0) {
                        SellingManager.getPayMethodAmounts()[SellingManager.getOnlinePayMethod()!!] = SellingManager.payAfterPointEx
                        SellingManager.setOnlinePayAmount(SellingManager.payAfterPointEx)
                    }
                }
                showPayData()
                // With an online method restored, payment finishes and the per-method amounts are
                // kept. Otherwise they are cleared below and the customer data is refreshed.
                if (SellingManager.getOnlinePayMethod() != null) {
                    runOnUiThread { onPayFinished(this) }
                    return
                }
            }
            SellingManager.getPayMethodAmounts().clear()
            runOnUiThread { onCustomerDataChanged(this) }
            return
        }
        hasPendingRerun = true
    }

    override fun onResume() {
        super.onResume()
        Logger.getLogger().log(logTag, "-onResume")
        // A stored message is shown once on resume and then cleared.
        if (!(changeText.isNullOrEmpty())) {
            showErrorMessage(changeText!!)
            changeText = null
        }
    }

    override fun onStop() {
        super.onStop()
        Logger.getLogger().log(logTag, "-onStop")
    }

    override fun onTitleLeftClick(backBtnView: View?) {
        Logger.getLogger().log(logTag, "点击左上角返回（onTitleLeftClick） isPaying = " + SellingManager.isPaying() + ", hasSaved=" + hasSaved)
        // While paying, back only leaves once the order has been saved. Otherwise the press does
        // nothing.
        if (SellingManager.isPaying()) {
            if (hasSaved) {
                SellingManager.clearPayData()
                setResult(RESULT_OK)
                finish()
            }
        } else {
            handleExit()
        }
    }

    override fun onTitleRightClick(settingBtnView: View?) {
        // A takeout order may not open pay settings before payment has started.
        if (extData.isTakeoutOrder() && !SellingManager.isPaying()) {
            showToastById(R.string.takeout_order_checkout_back_tip)
            return
        }
        // The lock setting is captured before settings open, so it reflects the value at that
        // moment.
        isPayLocked = AppConfig.payLocked
        ActivityNavigator.startPaySetting(this)
    }

    fun openCustomerDetailNew() {
        val intent = Intent(this, CustomerDetailActivityNew::class.java)
        intent.putExtra("target", 1)
        ActivityNavigator.startCustomerDetail(this, intent)
    }

}
