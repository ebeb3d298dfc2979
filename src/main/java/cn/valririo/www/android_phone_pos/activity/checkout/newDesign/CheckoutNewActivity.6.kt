package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.api.ItemAttributeUtils
import app.checkout.payment.CartUtils
import app.checkout.payment.CheckoutBalanceHelper
import app.checkout.payment.ExtData
import app.checkout.payment.MemberPaymentsAdapter
import app.checkout.SellingManager
import app.checkout.payment.StatusData
import app.config.AppConfig
import app.config.UserSession
import app.settings.HangReceiptSender
import app.ui.ActivityNavigator
import callback.CheckoutCallback
import app.checkout.CheckoutPresenter
import app.checkout.CouponSelectionUtils
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.objects.PendingOrderState
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.vo.SdkTicketPayment
import debug.DebugLog
import java.math.BigDecimal
import log.Logger
import pay.PayLauncher
import pay.PayRequest

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {
    companion object {
        private fun logDuplicateCheckout() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            Logger.getInstance().log("CheckoutNewActivity", "同时打开了两个付款界面，时间=${getOpenedAt()}")
        }

    }

    private var checkoutSession: CheckoutPresenter? = null
    private lateinit var extData: ExtData
    private lateinit var customerData: CheckoutBalanceHelper
    private lateinit var statusData: StatusData
    private lateinit var memberPaymentsAdapter: MemberPaymentsAdapter
    private var isChecking: Boolean = false
    private var customerPayMode: Int = 0
    private var skipPayLaunch: Boolean = false
    private var orderSaved: Boolean = false
    private var customerNo: String? = null
    private var netWarningDialog: NetWarningDialogFragment? = null
    private var commInputDialog: CommInputDialog? = null
    private var isBusy: Boolean = false
    private var checkoutCallback: CheckoutCallback? = null
    private var canRetry: Boolean = false
    private var changeText: String? = null
    private var guiders: List<SdkGuider>? = null

    private fun applyCustomerTarget() {
        customerData.pointsMoney = BigDecimal.ZERO
        // Points are applied only while none have been redeemed on this sale. pointsMoney is
        // zeroed first so an earlier amount never carries into the point-pay screen.
        if (SellingManager.getSellingStatus()!!.pointRedeemed == 0L) {
            val sellingData = SellingManager.getSellingData()!!
            if (sellingData.customer != null) {
                DebugLog.log("customerTargetType = $customerPayMode")
                // Mode 0 opens the pay screen and mode 1 opens point pay. Any other mode does
                // nothing.
                when (customerPayMode) {
                    0 -> {
                        goToPayActivity()
                    }
                    1 -> {
                        // Point pay needs a strictly positive point balance. A member with zero
                        // points gets only a toast.
                        if (SellingManager.getSellingData()!!.customer.getPoint().compareTo(BigDecimal.ZERO) > 0) {
                            ActivityNavigator.goToPointPay(this, customerData.pointsMoney, customerData.getMemberPoint(), SellingManager.getPayAmount())
                        } else {
                            showToastById(R.string.point_not_enough)
                        }
                    }
                }
            }
        }
    }

    private fun handleBalanceKeepWindow(intent: Intent?) {
        // Option 0 returns the result and closes at once. Option 1 keeps the window open until the
        // finish button is pressed. Any other value leaves the screen unchanged.
        if (UserSession.syncUserOption.getBalanceKeepWindow() == 0) {
            if (intent != null) {
                setResult(RESULT_OK, intent)
            } else {
                setResult(RESULT_OK)
            }
            finish()
        } else if (UserSession.syncUserOption.getBalanceKeepWindow() == 1) {
            // Overlay that catches clicks while the window is kept open
            findViewById<View>(R.id.click_v).visibility = View.VISIBLE
            // The empty listener consumes taps so the views under the overlay cannot be used after
            // the sale.
            findViewById<View>(R.id.click_v).setOnClickListener { }

            if (findViewById<TextView>(R.id.real_take_tv).visibility == View.VISIBLE) {
                findViewById<TextView>(R.id.real_take_tv).text = getString(R.string.order_completed)
            }

            findViewById<Button>(R.id.finish_btn2).setText(R.string.finish)
            findViewById<Button>(R.id.finish_btn2).isEnabled = true
            findViewById<Button>(R.id.finish_btn2).setOnClickListener {
                if (intent != null) {
                    setResult(RESULT_OK, intent)
                } else {
                    setResult(RESULT_OK)
                }
                finish()
            }
        }
    }

    private fun resetCheckoutState() {
        if (UserSession.currentSelling.sellingData.deductionApplied) {
            UserSession.currentSelling.sellingData.deductionAmount = BigDecimal.ZERO
            UserSession.currentSelling.sellingData.deductionCount = 0
        }
        refreshPayInfo()
        SellingManager.getPayments().clear()
        customerData.payWithBalance(!SellingManager.isBalancePayDisabled())
        SellingManager.getSellingData()!!.shoppingCardAmount = BigDecimal.ZERO
        customerData.selectedShoppingCard = null
        SellingManager.getSellingData()!!.shoppingCard = null
        SellingManager.getSellingData()!!.shoppingCardUsages.clear()
        refreshAfterReset()
    }

    private fun loadPendingOrder() {
        val pendingOrders = SellingManager.getSellingData()!!.pendingOrders
        // Only a sale holding exactly one pending order is restored, and an order already marked
        // Paid is skipped.
        if (pendingOrders == null || pendingOrders.size != 1) return
        val pendingOrder = pendingOrders[0]
        if (pendingOrder.getState() != null && pendingOrder.getState() == PendingOrderState.Paid) return

        var hasOrderDiscount = false
        // An order discount takes precedence over an entire price. Each branch clears the other
        // field so only one adjustment applies.
        if (pendingOrder.getDiscount() != null && pendingOrder.getDiscount() != NumberUtil2.NO_DISCOUNT) {
            SellingManager.getSellingData()!!.discount = pendingOrder.getDiscount()
            SellingManager.getSellingData()!!.entirePrice = null
            SellingManager.applyDiscount(pendingOrder.getDiscount())
            hasOrderDiscount = true
        } else if (pendingOrder.getEntirePrice() != null) {
            SellingManager.getSellingData()!!.discount = NumberUtil2.NO_DISCOUNT
            SellingManager.getSellingData()!!.entirePrice = pendingOrder.getEntirePrice()
            SellingManager.applyDiscount(SellingManager.getSellingData()!!.discount)
            hasOrderDiscount = true
        }

        // With no coupons, a refresh is needed only if a discount or entire price was just
        // applied.
        val couponCosts = getHelper()!!.getCouponCosts(pendingOrder)
        if (couponCosts.isEmpty()) {
            if (hasOrderDiscount) {
                refreshAfterReset()
            }
            return
        }

        val couponCodes = ArrayList<String>()
        for (couponCost in couponCosts) {
            val coupon = JsonUtil2.getGson().fromJson<SdkPromotionCoupon>(couponCost.getPromotionCouponStr(), SdkPromotionCoupon::class.java)
            couponCodes.add(coupon.getPromotionCouponCode())
        }

        CouponSelectionUtils.selectCoupons(couponCodes) { s ->
            val helper = customerData
            helper.clearPromotionCoupons()
            // A null or empty message means the coupons were selected. A message is shown as a
            // toast, and the paying dialog opens only if an order discount exists.
            if (s == null || s.length == 0) {
                showPayingDialog()
            } else {
                showToast(s)
                if (hasOrderDiscount) {
                    showPayingDialog()
                }
            }
        }
    }

    private fun saveTicketPayments(ticketPayments: ArrayList<SdkTicketPayment>) {
        // The external pay launch runs only when every switch allows it, state is 0 and
        // skipPayLaunch is false. The save below runs either way.
        if (AppConfig.payLaunchEnabled && ClickUtil.isPayLaunchAvailable() && !SellingManager.isPayLaunchDisabled() && statusData.getState() == 0 && !skipPayLaunch) {
            // A lone valririo payment sends channel and scene. Any other mix sends only the amount.
            val payRequest = if (ticketPayments.size == 1 && ticketPayments[0].isValririoPay()) {
                PayRequest.Builder()
                    .setChannel("valririo")
                    .setScene("shoukuan")
                    .setAmount(NumberUtil2.formatAmount(SellingManager.getPayAmount()))
                    .setRemark(null)
                    .setPrint(false)
                    .build()
            } else {
                PayRequest.Builder()
                    .setAmount(NumberUtil2.formatAmount(SellingManager.getPayAmount()))
                    .setPrint(false)
                    .build()
            }
            PayLauncher.getInstance().start(this, payRequest)
        }

        // Products are copied before the log line so the count it records matches what is saved.
        copyProductsFromTickets(ticketPayments)
        Logger.getInstance().log(logTag, "开始保存单据， 商品数量：" + SellingManager.getProducts()!!.size)

        val saveRunnable = Runnable {
            payWithMarkNo(false, ticketPayments, null)
        }
        // The save runs off the UI thread. completeSave posts its UI work back with runOnUiThread.
        Thread(saveRunnable).start()
    }

    private fun startSaveOrder() {
        if (CartUtils.isMarkNoMode()) {
            // The order number is created and committed before the mark-number request, so the
            // request carries that number.
            extData.createOrderNo()
            checkoutSession!!.setOrderNo(extData.getOrderNo())
            extData.commit()

            ItemAttributeUtils.requestMarkNo(extData.getOrderSource(), extData.getOrderNo(),
                    extData.getTableNo(), !extData.getOrderItems().isEmpty()) { markNo ->
                forwardMarkNo(markNo)
            }
        } else {
            // Without mark-number mode the order is saved with an empty mark number.
            completeSave("")
        }
    }

    private fun completeSave(markNo: String) {
        val orderNo = extData.getOrderNo()
        if (CartUtils.isMarkNoMode()) {
            // Mark-number mode is switched off here, so the next sale starts without it.
            CartUtils.setMarkNoMode(false)
            checkoutSession!!.setMarkNo(markNo)
            CartUtils.applySession(checkoutSession!!, 0)
        }

        HangReceiptSender.send()
        // orderSaved is set before the UI callback runs, so onCheckoutFinished sees the order as
        // saved.
        orderSaved = true

        runOnUiThread {
            onCheckoutFinished(orderNo)
        }
    }

}
