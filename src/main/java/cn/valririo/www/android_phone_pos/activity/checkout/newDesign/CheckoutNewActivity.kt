package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.checkout.payment.CheckoutBalanceHelper
import app.checkout.payment.CheckoutPaymentHelper
import app.checkout.payment.ExtData
import app.checkout.SellingHelper
import app.checkout.payment.StatusData
import coupon.CouponVerifier
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.customer.PopRemarkAndMarkNoActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.MutiCodeToCustomer
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import debug.DebugLog
import app.config.AppState
import host.HostDataClient
import log.Logger
import callback.CheckoutCallback
import points.PointUtils
import app.checkout.CheckoutPresenter
import shoppingcard.ShoppingCardRuleChecker
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import java.math.BigDecimal

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    private lateinit var payData: CheckoutPaymentHelper

    private lateinit var extData: ExtData

    private lateinit var customerData: CheckoutBalanceHelper

    private lateinit var header: View
    private var orderNo: String? = null
    private var commInputDialog: CommInputDialog? = null

    private lateinit var statusData: StatusData
    private var netWarningDialog: NetWarningDialogFragment? = null

    private var clickPayment: SdkCustomerPayMethod? = null

    private var isPayLocked: Boolean = false

    private var selectedPayMethod: SdkCustomerPayMethod? = null

    private var miniPayMethodCode: Int = 0

    private var miniPayMethod: String? = null

    private var isPaying: Boolean = false

    private var checkoutSession: CheckoutPresenter? = null

    private var hasUiLoaded: Boolean = false

    private var payStarted: Boolean = false

    private var customerPayMode = 0
    private var isWaitingOnlinePay = false

    private var pendingPayMethod: SdkCustomerPayMethod? = null
    private var onlinePayStartTime: Long = 0
    private var secondPayMethod: SdkCustomerPayMethod? = null

    private var forceCheckoutPending: Boolean = false
    private var remark: String? = null
    private var hasExtraRow: Boolean = false
    private var payResultHandled: Boolean = false
    private var isBusy: Boolean = false
    private var isOfflineMode: Boolean = false
    private var customerNo: String? = null
    private var retryCount: Int = 0
    private var invoiceRandomNumber: String? = null
    private var invoicePeriod: String? = null
    private var invoiceDate: String? = null
    private var invoiceEncryptData: String? = null
    private var isSplitPayment: Boolean = false
    private var checkoutCallback: CheckoutCallback? = null
    private var isPayFinished: Boolean = false
    private var continueAppointment: Boolean = false
    private var customerCode: MutiCodeToCustomer? = null
    private var canRetry: Boolean = false
    private var isPayRequesting: Boolean = false
    private var helper: HostDataClient? = null
    private var changeText: String? = null
    private var payMethods: MutableList<SdkCustomerPayMethod> = ArrayList()
    private var cashier: SdkCashier? = AppState.cashierData?.loginCashier?.deepCopy()
    private var abcScanPayMethods: MutableList<SdkCustomerPayMethod> = ArrayList()
    private var discountVerified: Boolean = AppState.hasAuth(1356752344715408820L)
    private var guiders: MutableList<SdkGuider>? = null

    /**
     * This runs at construction and copies the guider selected at that time. guiders stays null
     * when no guider is selected, so readers must handle null, not just empty.
     */
    init {
        if (AppState.sellingMrg?.sellingData?.selectedGuider != null) {
            guiders = ArrayList()
            guiders!!.add(AppState.sellingMrg.sellingData.selectedGuider)
        }
    }

    private val lazyHelper: Lazy<Any> = lazy(NewInstanceFactory)
    private val fragments: MutableList<Fragment> = ArrayList()
    private var hasCheckedOut: Boolean = true

    private var payInfoList: MutableList<PayInfoData> = ArrayList()

    private fun startRemarkActivity(requestCode: Int, remarkType: Int) {
        val intent = Intent(this, PopRemarkAndMarkNoActivity::class.java)
        intent.putExtra("intent_type", remarkType)
        intent.putExtra("intent_remark", remark)
        intent.putExtra("intent_markno", extData.getMarkNo())
        startActivityForResult(intent, requestCode)
    }

    private fun showForceCheckoutDialog(loadingTag: String) {
        Logger.getInstance().info(logTag, "showForceCheckoutDialog: $loadingTag")
        commInputDialog = CommInputDialog()
        commInputDialog!!.setTitle(getString(R.string.history_order_pay_input_trade_no))
        commInputDialog!!.setTip(getString(R.string.history_order_pay_input_trade_no_warning))
        commInputDialog!!.setMessage(getString(R.string.history_order_pay_force_complete_confirm_warning))
        commInputDialog!!.setCallback(ForceCompleteCallback(loadingTag, this))
        commInputDialog!!.showIn(this)
        // The pending flag is cleared as soon as the dialog is shown, not when it completes.
        forceCheckoutPending = false
    }

    private fun disableActions() {
        findViewById<ImageView>(R.id.left_iv).isEnabled = (false)
        findViewById<LinearLayout>(R.id.customer_ll).isEnabled = (false)
        findViewById<LinearLayout>(R.id.guider_ll).isEnabled = (false)
        findViewById<LinearLayout>(R.id.remark_ll).isEnabled = (false)
        findViewById<Button>(R.id.discount_btn).isEnabled = (false)
        findViewById<Button>(R.id.coupon_btn).isEnabled = (false)
        findViewById<Button>(R.id.print_btn).isEnabled = (false)
        findViewById<Button>(R.id.finish_btn).isEnabled = (false)
        findViewById<Button>(R.id.finish_btn2).isEnabled = (false)
    }

    private fun showNetWarning() {
        // Only one network warning may be shown at a time. A second call while it is still
        // attached is ignored, so dialogs never stack.
        if (netWarningDialog != null && netWarningDialog!!.isAdded()) {
            return
        }

        // Online-pay waiting is suspended while the user decides. Confirming turns it back on and
        // restarts the timer from that moment.
        isWaitingOnlinePay = false

        netWarningDialog = NetWarningDialogFragment.newInstance()
        netWarningDialog!!.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                // 取消正在发送给服务器或等待返回的请求
                for (tag in requestTags) {
                    DebugLog.log("showNetError tag = $tag")
                    ManagerApp.getRequestQueue().cancelAll(tag)
                }
                requestTags.clear()

                isWaitingOnlinePay = true
                onlinePayStartTime = System.currentTimeMillis()

                netWarningDialog!!.dismissAllowingStateLoss()

                showLoadingById(R.string.checking_network)
            }

            override fun onCancel() {
                // Cancelling and dismissing both go to the same error handling with the value 10.
                handleNetError(10)
            }

            override fun onDismiss() {
                handleNetError(10)
            }
        })
        netWarningDialog!!.showIn(this)
    }

    private fun showPayingLoading(cancelDelayCnt: Int, requestTag: String?) {
        // If a paying loading dialog is already attached, it is reused rather than shown again.
        if (checkoutCallback?.loadingDialog != null && checkoutCallback?.loadingDialog!!.isAdded()) {
            return
        }

        // Refunds get the refunding text and 1, any other sale gets the online-pay text and 3. The
        // cancel delay count is passed through unchanged.
        checkoutCallback?.loadingDialog = LoadingDialog.newInstance(requestTag, ResourceUtil.getString(if (!SellingHelper.isRefund()) R.string.online_pay_ing else R.string.refunding), if (!SellingHelper.isRefund()) 3 else 1, cancelDelayCnt)
        checkoutCallback?.loadingDialog!!.showIn(this)
    }

    private fun showWarningDialog(message: String) {
        val fragment = WarningDialogFragment.newInstance(message)
        fragment.setSingleButton(true)
        fragment.showIn(this)
        fragment.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                onTitleLeftClick(null)
            }

            override fun onCancel() {
                onTitleLeftClick(null)
            }

            override fun onDismiss() {
                // do nothing
            }
        })
    }

    private fun onPayMethodSelected(payMethod: SdkCustomerPayMethod) {
        // Online split-mode orders choose the payment path here and always return. Every other
        // order falls through to the remark flow below.
        if (SellingHelper.isOnlineOrder() && SellingHelper.isSplitMode()) {
            // Codes 2, 10 and 19 cannot go on without a customer. The clicked method is kept and
            // customerPayMode records 0 for code 2 and 1 otherwise, so the choice can resume after
            // a customer is picked.
            if ((payMethod.code == 2 || payMethod.code == 10 || payMethod.code == 19)
                && SellingHelper.getSellingData()!!.selectedCustomer == null
            ) {
                // 如果选择的是积分或者余额付款方式还是得先选择一个客户
                customerPayMode = if (payMethod.code == 2) {
                    0
                } else {
                    1
                }
                clickPayment = payMethod
                openCustomerDetail()
                return
            }
            if (payMethod.code == 2) {
                if (SellingHelper.getSellingMrg()!!.multiPay) {
                    selectPayMethod(payMethod, true)
                    return
                }
                // With code 2, no multi-pay and no partial payment, points are applied directly.
                // If the order is already partly paid, it falls through to selectPayMethod at the
                // end.
                if (!SellingHelper.isPartlyPaid()) {
                    customerData.setUsePoints(true)
                    isBusy = true
                    customerData.setPayMethod(payMethod)
                    clickPayment = payMethod
                    refreshAfterReset()
                    return
                }
            } else {
                if (payMethod.code == 19) {
                    if (ListUtil.isNotEmpty(customerData.getShoppingCards())) {
                        // A single shopping card is selected at once, unless its rule blocks it.
                        // Several cards open the picker, and none shows a toast. Code 19 always
                        // returns here.
                        if (customerData.getShoppingCards()!!.size == 1) {
                            val cost = customerData.getShoppingCards()!![0]
                            if (ShoppingCardRuleChecker.isRuleBlocked(cost.shoppingCardRuleUid, cost.shoppingCardRuleUserId, cost.userId)) {
                                return
                            }
                            customerData.setSelectedShoppingCard(customerData.getShoppingCards()!![0])
                            selectFirstShoppingCard()
                        } else {
                            ActivityNavigator.toShoppingCardSelect(this, customerData.getShoppingCards(), customerData.getSelectedShoppingCard())
                        }
                    } else {
                        showToast(R.string.no_available_shopping_card)
                    }
                    return
                }
                if (payMethod.code == 48) {
                    // Code 48 works as a toggle. Existing prepaid card costs are cleared and the
                    // amount reset to zero; otherwise the prepaid card screen opens with the
                    // formatted prepay amount.
                    if (SellingHelper.getPrepaidCardCosts() != null && SellingHelper.getPrepaidCardCosts()!!.size > 0) {
                        SellingHelper.setPrepaidCardAmount(BigDecimal.ZERO)
                        SellingHelper.getPrepaidCardCosts()!!.clear()
                        refreshAfterReset()
                        return
                    }
                    val amount = NumberUtil2.formatAmount(getPrepayAmount())
                    ActivityNavigator.toPrepaidCardPay(this, payMethod, amount, null, extData.isHistoryOrder())
                    return
                }
                if (payMethod.isCouponPay) {
                    // Only one coupon pay method may be in use. A different one is refused, and
                    // the same one is verified again.
                    if (SellingHelper.getCouponPayMethod() != null && SellingHelper.getCouponPayMethod() != payMethod) {
                        showToast(R.string.only_one_tuangou_coupon_warning)
                        return
                    }
                    CouponVerifier.verify(this, payMethod, extData.getOrderNo()!!)
                    return
                }
                // Once the order is partly paid, any method other than code 10 is added as a
                // further payment instead of replacing the current one.
                if (SellingHelper.isPartlyPaid() && payMethod.code != 10) {
                    selectPayMethod(payMethod, true)
                    return
                }
                if (!extData.isRechargeOrder() && !extData.isPassProductOrder() && !extData.isHistoryOrder()
                    && !SellingHelper.getSellingMrg()!!.multiPay
                ) {
                    customerData.setUsePoints(false)
                    // The surcharge is always overwritten, with zero when the method has none, so
                    // a surcharge from an earlier method never carries over.
                    if (payMethod.hasSurcharge()) {
                        SellingHelper.getSellingData()!!.surcharge = payMethod.surcharge
                    } else {
                        SellingHelper.getSellingData()!!.surcharge = BigDecimal.ZERO
                    }
                    isBusy = true
                    clickPayment = payMethod
                    customerData.setPayMethod(payMethod)
                    // Only code 10 sets payByBalance. This path never clears the flag for other
                    // codes.
                    if (payMethod.code == 10) {
                        SellingHelper.getSellingData()!!.payByBalance = true
                    }
                    refreshAfterReset()
                    return
                }
            }
            selectPayMethod(payMethod, true)
            return
        }

        selectedPayMethod = payMethod
        // At this point the order is not both online and split. The three branches cover: neither
        // (remark type 0), online only (remark type 1), and split only (customer remark).
        if (!SellingHelper.isOnlineOrder() && !SellingHelper.isSplitMode()) {
            startRemarkActivity(REQUEST_REMARK, 0)
        } else if (!SellingHelper.isSplitMode()) {
            startRemarkActivity(REQUEST_REMARK, 1)
        } else if (!SellingHelper.isOnlineOrder()) {
            ActivityNavigator.navigateToCustomerRemark(this, remark, REQUEST_CUSTOMER)
        }
    }

    private fun showWarningWithRetry(message: String) {
        val fragment = WarningDialogFragment.newInstance(message)
        fragment.setSingleButton(true)
        // The dialog can only be closed with its single button, and a retry happens only if
        // shouldRetryPay agrees at that moment.
        fragment.setCanceledOnTouchOutside(false)
        fragment.setShowNegative(false)
        fragment.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                if (shouldRetryPay()) {
                    handleActivityResult(null)
                }
            }

            override fun onCancel() {
                // do nothing
            }

            override fun onDismiss() {
                // do nothing
            }
        })
        fragment.showIn(this)
    }

    private fun selectFirstShoppingCard() {
        // This is null when no loaded pay method has code 19.
        clickPayment = payMethods.firstOrNull { it.code == 19 }
        SellingHelper.getSellingData()!!.shoppingCardInfo = PointUtils.toPointInfo(customerData.getSelectedShoppingCard()!!)
        isBusy = true
        refreshAfterReset()
    }

    companion object {
        // Activity result codes
        private const val REQUEST_REMARK: Int = 1058
        private const val REQUEST_CUSTOMER: Int = 282

        /**
         * Kept in the companion object, so it is shared by every instance of this activity and
         * survives between them.
         */
        private var lastOpenTime: Long = 0

        private fun reportDuplicateOpen() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            Logger.getInstance().info("CheckoutNewActivity", "同时打开了两个付款界面，时间=$lastOpenTime")
        }
    }
}
