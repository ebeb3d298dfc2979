package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.otto.HostClientLoginEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.ViewUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import app.config.AppConfig
import app.config.UserSession
import com.squareup.otto.Subscribe
import callback.CheckoutCallback
import log.Logger
import app.checkout.payment.CartUtils
import app.checkout.payment.CheckoutPaymentHelper
import app.checkout.payment.ExtData
import app.checkout.SellingManager
import app.checkout2.CheckoutPayUtils
import app.ui.ActivityNavigator
import host.HostDataClient
import app.ids.ViewIds
import java.util.ArrayList

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {
    private var marked = false
    private var toggled = false
    private var commInputDialog: CommInputDialog? = null
    private var remark: String? = null
    private var flagged = false
    private var isBusy = false
    private lateinit var payData: CheckoutPaymentHelper
    private lateinit var extData: ExtData
    private var customerNo: String? = null
    private var checkoutCallback: CheckoutCallback? = null

    private var continueAppointment = false

    private var helper: HostDataClient? = null
    private var payMethods: MutableList<SdkCustomerPayMethod> = ArrayList()
    private var discountVerified = false

    private var guiders: List<SdkGuider>? = null

    companion object {
        private var lastOpenTime: Long = 0
        private fun report() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            Logger.getInstance().log(CheckoutNewActivity::class.java.simpleName, "同时打开了两个付款界面，时间=$lastOpenTime")
        }
    }

    override fun onClick(view: View?) {
        // Clicks are dropped while the page is inactive, while loading, or when ClickUtil reports
        // a repeated click.
        if (!active || ClickUtil.pickDone() || view == null || loading) {
            return
        }
        Logger.getInstance().log(logTag, "onClick: " + ViewUtil.describe(view))
        when (view.id) {
            // A refund order cannot switch to combined payment. Switching pay mode only resets
            // checkout state when the mode actually changes.
            R.id.combine_pay_ll -> if (SellingManager.isRefund()) {
                showToastById(R.string.refund_cannot_combine_pay)
            } else if (!SellingManager.isCombinePay()) {
                SellingManager.setCombinePay(true)
                (findView(ViewIds.single_pay_tv) as TextView).setSelected(false)
                (findView(ViewIds.combine_pay_tv) as TextView).setSelected(true)
                resetCheckoutState()
            }

            R.id.single_pay_ll -> if (SellingManager.isCombinePay()) {
                SellingManager.setCombinePay(false)
                (findView(ViewIds.combine_pay_tv) as TextView).setSelected(false)
                (findView(ViewIds.single_pay_tv) as TextView).setSelected(true)
                resetCheckoutState()
            }

            // The flag is set before submitCheckout so the submit path can tell which finish
            // button was used.
            R.id.finish_and_continue_appointment_btn -> {
                continueAppointment = true
                ClickUtil.recordClick()
                submitCheckout()
            }

            R.id.finish_btn, R.id.finish_btn2 -> {
                continueAppointment = false
                ClickUtil.recordClick()
                submitCheckout()
            }

            R.id.guider_ll -> openGuiderSelector(0)
            R.id.customer_ll -> openCustomerDetail()
            R.id.coupon_btn -> if (SellingManager.hasRefundProducts()) {
                showToastById(R.string.refund_products_cannot_use_coupon)
            } else {
                ActivityNavigator.openCouponPage(this, false, null)
            }

            R.id.discount_btn -> {
                if (SellingManager.hasRefundOrExchangeProducts()) {
                    showToastById(R.string.refund_and_exchange_products_cannot_discount)
                    return
                }
                // Refund or exchange lines, or a zero amount, block the discount page.
                if (SellingManager.getAmount().signum() == 0) {
                    showToastById(R.string.order_can_not_change_amount)
                    return
                }
                // discountVerified lasts for the life of this page, so the cashier is authorized
                // at most once per checkout.
                if (discountVerified) {
                    ActivityNavigator.openDiscountPage(this, SellingManager.getDiscountAmount())
                    return
                }
                // Discount needs cashier authorization; after it passes, the click is replayed.
                val fragment = AuthDialogFragment.newInstance(1356752344715408820L)
                fragment.setCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onAuthSuccess(cashier: SdkCashier) {
                        // The flag must be set before the button click is replayed. Otherwise the
                        // replay would open the authorization dialog again.
                        discountVerified = true
                        (findView(ViewIds.discount_btn) as Button).performClick()
                    }

                    override fun onCancel() {
                    }
                })
                fragment.show(this)
            }

            R.id.label_ll -> openLabelSelector(0)
            R.id.remark_ll -> ActivityNavigator.openRemarkPage(this, remark, 42)
            R.id.pre_ticket_print_ll -> updateTableStatus()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored instance skips all setup below.
        if (restoredState) {
            return
        }
        val data = UserSession.cashierData
        // Without a logged-in cashier, nothing is initialized.
        if (data == null || data.loginCashier == null) {
            return
        }
        // Only one checkout page may be open at a time.
        if (lastOpenTime == 0L) {
            lastOpenTime = System.currentTimeMillis()
        } else {
            report()
            finish()
            return
        }
        setContentView(R.layout.activity_checkout_new)
        registerBus()
        (findView(ViewIds.single_pay_tv) as TextView).setSelected(true)
        (findView(ViewIds.right_iv) as ImageView)
            .setImageResource(R.drawable.ic_settting)
        initData()
        refreshSectionVisibility()
        refreshPayInfo()
        bindClickListeners()
        inflateHeaderView()
        (findView(ViewIds.real_take_tv) as TextView).setText(NumberUtil2.toMoneyString(SellingManager.getRealTakeAmount()))
        (findView(ViewIds.change_tv) as TextView).setText("0.00")
        checkoutCallback = object : CheckoutCallback(this) {
            override fun onSuccess(respondTag: String) {
                showResult(respondTag, R.string.pay_success)
            }

            // A retry restarts online payment only when an online pay method is set.
            override fun onRetry(respondTag: String) {
                if (SellingManager.getOnlinePayMethod() != null) {
                    startOnlinePay(10, SellingManager.getOnlinePayMethod()!!.code.toInt(), respondTag)
                }
            }

            // Both payUid() and respondTag must be non-null here, or the `!!` throws.
            override fun onQuery(respondTag: String?) {
                queryPayResult(payData.payUid()!!, respondTag!!)
            }
        }
        UserSession.checkoutActive = true
        // The pre-ticket row appears only when a printer exists. AppConfig.hidePreTicketPrint can
        // still hide it afterwards.
        if (DeviceUtil.hasPrinter()) {
            (findView(ViewIds.pre_ticket_print_ll) as LinearLayout).setVisibility(View.VISIBLE)
            (findView(ViewIds.pre_ticket_print_ll) as LinearLayout).setOnClickListener(this)
            if (AppConfig.hidePreTicketPrint) {
                (findView(ViewIds.pre_ticket_print_ll) as LinearLayout).setVisibility(View.GONE)
            }
        }
        SellingManager.bindActivity(this)
        val currentSelling = SellingManager.getSellingData()
        // With no prepared coupons of either kind, pay data is shown at once. Otherwise pay
        // methods are refreshed with the extension info first.
        if (currentSelling!!.usePrepareCoupons.isNullOrEmpty() && currentSelling!!.usePrepareCouponsV2.isNullOrEmpty()) {
            showPayData()
            Logger.getInstance().log(logTag, "（onCreate）进入收银界面")
            return
        }
        CheckoutPayUtils.refreshPayMethods(this, extData.extInfo()!!)
        Logger.getInstance().log(logTag, "（onCreate）进入收银界面")
    }

    /**
     * Leaving checkout releases the cart and re-applies the synced user option.
     */
    override fun onDestroy() {
        CartUtils.release()
        UserSession.applyUserOption(UserSession.syncUserOption)
        UserSession.appState.checkoutShowing = false
        super.onDestroy()
        Logger.getInstance().log(logTag, "（onDestroy）退出收银界面")
    }

    @Subscribe
    fun onDeviceChange(deviceEvent: DeviceEvent) {
        debug.Logger.d("onDeviceChange event = $deviceEvent")
        when (deviceEvent.device) {
            // Only device type 5 is handled. The event type is read before posting so the
            // UI-thread call uses the value from this event.
            5 -> {
                val type = deviceEvent.type
                runOnUiThread { onOnlinePayResult(type) }
            }
        }
    }

    @Subscribe
    fun onHostClientLoginEvent(hostClientLoginEvent: HostClientLoginEvent) {
        val currentSelling = SellingManager.getSellingData()
        // Tables are re-locked only when the order has tables, and only the first table is locked.
        if (currentSelling?.sdkRestaurantTables.isNullOrEmpty()) return
        Logger.getInstance().logWarn(logTag, "收银界面补加锁")
        getTableLockHelper().lockTable(SellingManager.getSellingData()!!.sdkRestaurantTables[0].tableStatus) { errorCode: Int, errorMsg: String ->
            if (errorCode != 0) {
                if (isLockRequired()) {
                    showLockFailDialog(errorMsg)
                } else {
                    showLockFailToast(errorMsg)
                }
            }
        }
    }
}
