package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.api.ItemAttributeUtils
import callback.PayCallback
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.PrepayEvent
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.PayAmountUtil
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkTicketPayment
import app.config.AppConfig
import app.config.UserSession
import api.CouponApi
import api.CouponApiV2
import callback.CheckoutCallback
import host.HostDataClient
import log.Logger
import app.checkout.payment.CheckoutBalanceHelper
import app.checkout.payment.CheckoutPaymentHelper
import app.checkout.payment.ExtData
import app.checkout.SellingManager
import app.checkout.payment.StatusData
import product.ProductRecorder
import app.settings.AppSettings
import app.checkout.CheckoutPresenter
import app.checkout.CouponSelectionUtils
import app.ui.ResourceUtil
import java.math.BigDecimal

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {
    private var ticketUtil: CheckoutPresenter? = null
    private lateinit var extData: ExtData
    private var checkoutCallback: CheckoutCallback? = null
    private lateinit var payData: CheckoutPaymentHelper
    private lateinit var customerData: CheckoutBalanceHelper
    private lateinit var statusData: StatusData
    private var customerPayMode: Int = 0
    private var payInfoList: List<PayInfoData> = ArrayList()
    private var alipayPayMethod: SdkCustomerPayMethod? = null
    private var miniPayMethod: String? = null
    private var miniPayMethodCode: Int = 0
    private var isBusy: Boolean = false

    private fun onMarkNoReceived(markNo: String) {
        completeSave(markNo)
    }

    private fun payWithMarkNo(preSave: Boolean, ticketPayments: List<SdkTicketPayment>, payCallback: PayCallback) {
        // With preSave false and a presenter present, payment is submitted at once with an empty
        // mark number. Otherwise submission waits for the requested mark number.
        if (!preSave && ticketUtil != null) {
            submitPayment(preSave, ticketPayments, "", payCallback)
        } else {
            val prefix = extData.getMarkPrefix()
            val type = extData.getMarkType()
            val source = extData.getMarkSource()
            val hasItems = !extData.getMarkItems().isEmpty()
            // The callback runs after the mark number arrives, and only then is payment submitted.
            ItemAttributeUtils.requestMarkNo(prefix, type, source, hasItems) { markNo: String ->
                submitPayment(preSave, ticketPayments, markNo, payCallback)
            }
        }
    }

    private fun onTicketSaved(sn: String?) {
        // Products are saved only in save mode 1, and before the selling state is reset.
        if (AppConfig.saveProductsMode == 1) {
            val recorder = ProductRecorder.getInstance()
            val products: List<Product> = ticketUtil!!.getSaveProducts()
            recorder.save(products)
        }
        SellingManager.getAppliedItems().clear()
        SellingManager.reset()
        postTakeOutPayEvent()
        notifyEvvoVelPay()
        // The prepaid flag is read after reset(), so it reflects the state reset leaves.
        if (SellingManager.getSellingState()!!.prepaid) {
            val event = PrepayEvent()
            // Type 1 with the current ticket uid marks the prepayment as done for listeners on the
            // bus.
            event.setType(1)
            event.setTicketUid(UserSession.current.ticketUid)
            BusProvider.getInstance().i(event)
        }
        // The serial number goes to the balance keep window only when status is 0.
        if (statusData.getStatus() == 0) {
            val intent = Intent()
            intent.putExtra("sn", sn)
            handleBalanceKeepWindow(intent)
        }
    }

    // Adds the amount of the first pay info of type 8 to the given amount.
    private fun addCouponAmount(payAmount: BigDecimal): BigDecimal {
        var amount = payAmount
        val data = payInfoList.firstOrNull { it.getType() == 8 }
        if (data != null) {
            amount = amount.add(data.getResult())
        }
        return amount
    }

    private fun showPayingDialog() {
        if (checkoutCallback != null) {
            checkoutCallback!!.loadingDialog = LoadingDialog.newInstance(
                this.logTag + "waitPay",
                if (SellingManager.isRefund()) getString(R.string.refunding) else getString(R.string.paying)
            )
        }
        checkoutCallback?.loadingDialog!!.show(this)
    }

    private fun buildPaymentList(cardItem: SdkTicketPayment?): ArrayList<SdkTicketPayment> {
        // Change is parsed from the displayed text, so the view must show the current change
        // before payments are built.
        val change = NumberUtil2.toDecimal(
            this.findViewById<TextView>(R.id.change_tv).getText().toString()
        )
        val ticketPayments = ArrayList<SdkTicketPayment>(2)

        // A preset payment, when present, is always first in the list.
        if (SellingManager.getSellingState()!!.sellingData.presetPayment != null) {
            ticketPayments.add(SellingManager.getSellingState()!!.sellingData.presetPayment)
        }

        for (entry in SellingManager.getPayItems().entries) {
            val payMethod: SdkCustomerPayMethod = entry.key
            // For customer pay codes the passed card item is added in place of a newly built
            // payment, so its amount and fields are used as given.
            if (cardItem != null && UserSession.customerPayCodes.contains(payMethod.getCode())) {
                ticketPayments.add(cardItem)
                continue
            }

            val payment = SdkTicketPayment()
            payment.setPayMethod(payMethod.getApiName())
            payment.setName(payMethod.getName())
            // On a WPOS-MINI with a mini method set, the method and code are replaced but the
            // display name still comes from payMethod.
            if ("WPOS-MINI" == Build.MODEL && miniPayMethod != null) {
                payment.setPayMethodCode(miniPayMethodCode)
                payment.setPayMethod(miniPayMethod)
            } else {
                payment.setPayMethodCode(payMethod.getCode())
            }

            var amount = entry.value
            val code = payMethod.getCode()
            // Code 1 is the method the fallback below picks as cash. Change from change_tv is
            // taken off its amount, so 100 tendered with 15 change is recorded as 85.
            if (code != null && code == 1) {
                amount = amount.subtract(change)
            }

            payment.setAmount(amount)
            if (payment.isNeedDeductWxCouponFee()) {
                payment.setCouponFee(extData.getCouponFee())
            }
            // Online payments carry the local ticket number and ticket uid so the external order
            // can be matched to this ticket.
            if (payMethod.isOnlinePay()) {
                payment.setLocalOrderNo(payData.getTicketNo())
                payment.setExternalOrderNo(payData.getTicketUid())
            }

            ticketPayments.add(payment)
        }

        if (SellingManager.getCouponPayMethod() != null) {
            val promotionCoupons: Array<ApiRespondData<ConsumeCouponResponseDTO>>? =
                CouponApi.consumeResults
            val couponCounts: Collection<*>? =
                CouponApiV2.coupons
            val validRuleEmpty = promotionCoupons == null || promotionCoupons.isEmpty()
            val validCountEmpty = couponCounts == null || couponCounts.isEmpty()
            // A coupon payment is added only when consume results or coupons hold at least one
            // entry. With both null or empty it is skipped even though a coupon method is set.
            if (!(validRuleEmpty && validCountEmpty)) {
                val coupon = SellingManager.getCouponPayMethod()
                val payment = SdkTicketPayment()
                payment.setPayMethod(coupon!!.getApiName())
                payment.setName(coupon.getName())
                payment.setPayMethodCode(coupon.getCode())

                var couponAmount: BigDecimal = BigDecimal.ZERO
                for (info in payInfoList) {
                    if (info.getType() == 8) {
                        // Only the first type 8 entry counts, taken as an absolute value, so a
                        // result of -5 records 5. A null result records zero.
                        couponAmount = info.getResult()?.abs() ?: BigDecimal.ZERO
                        break
                    }
                }

                PayAmountUtil.setPaymentAmount(payment, couponAmount)
                ticketPayments.add(payment)
            }
        }

        val voucherPayment = SellingManager.getVoucherPayment()
        if (voucherPayment != null) {
            ticketPayments.add(voucherPayment)
        }

        // With no payment built at all, one zero-amount payment is added so the ticket always
        // carries a method. It uses code 1 when listed, else the first configured method.
        if (ticketPayments.size == 0) {
            Logger.getInstance().log(
                logTag,
                "没有支付的情况下默认现金支付或者支付方式列表的第一种支付"
            )
            var cash: SdkCustomerPayMethod? = null
            for (method in UserSession.sdkCustomerPayMethods) {
                if (method.getCode() == 1) {
                    cash = method
                    break
                }
            }
            if (cash == null) {
                cash = UserSession.sdkCustomerPayMethods[0]
            }

            val payment = SdkTicketPayment()
            payment.setPayMethod(cash!!.getApiName())
            payment.setName(cash.getName())
            payment.setPayMethodCode(cash.getCode())
            payment.setAmount(BigDecimal.ZERO)
            ticketPayments.add(payment)
        }

        // Payments are attached to the sale ticket before logging, so the log shows the final
        // list.
        CouponSelectionUtils.attachPayments(
            SellingManager.getSale()!!.ticket,
            ticketPayments
        )

        for (payment in ticketPayments) {
            Logger.getInstance().log(
                logTag, "支付完成 支付方式:" + payment.getPayMethod() + "; code == " + payment.getPayMethodCode()
            )
        }
        return ticketPayments
    }

    private fun preparePayment(payCallback: PayCallback) {
        val paymentList = buildPaymentList(payData.getTicketPayment())
        // Payment goes ahead only when a required method is set and some payment matches its code.
        // A null required method or a missing match reports the same error.
        if (!ListUtil.isEmpty(paymentList) && SellingManager.getRequiredPayMethod() != null) {
            var hasGuider = false
            for (payment in paymentList) {
                if (payment.getPayMethodCode() == SellingManager.getRequiredPayMethod()?.getCode()) {
                    hasGuider = true
                    break
                }
            }
            if (hasGuider) {
                copyProductsFromTickets(paymentList)
                // This path always passes preSave as true, so a mark number is always requested
                // first.
                payWithMarkNo(true, paymentList, payCallback)
            } else {
                payCallback.error(this.getString(R.string.payment_method_cannot_be_empty))
            }
        } else {
            payCallback.error(this.getString(R.string.payment_method_cannot_be_empty))
        }
    }

    private val prepayAmount: BigDecimal
        get() {
            // In prepay mode the amount is the one typed on screen, not the sale's pay amount.
            if (extData.isPrepay()) {
                return DecimalUtil.parse(
                    this.findViewById<TextView>(R.id.prepay_amount_tv).getText().toString()
                )
            } else {
                return SellingManager.getPayAmount()
            }
        }

    /**
     * Returns true only when a customer is required and none is set. The caller should then stop,
     * because the dialog is already shown.
     */
    private fun needCustomerSetup(): Boolean {
        var showWarning = UserSession.current.isCustomerRequired()
        if (showWarning) {
            showWarning = if (UserSession.current.sale.customer == null) {
                val warningDialogFragment =
                    WarningDialogFragment.newInstance(
                        R.string.passproduct_customer_set_title,
                        R.string.passproduct_customer_set_desc
                    )
                warningDialogFragment.setPositiveText(getString(R.string.set_now))
                val callback: BaseDialogFragment.DialogCallback =
                    object : BaseDialogFragment.DialogCallback {
                        override fun onConfirm() {
                        }

                        override fun onResult(data: Intent?) {
                            // Choosing the positive action simulates a tap on the customer row to
                            // open customer setup.
                            findViewById<LinearLayout>(R.id.customer_ll).performClick()
                        }

                        override fun onCancel() {
                        }
                    }
                warningDialogFragment.setCallback(callback)
                warningDialogFragment.show(this)
                true
            } else {
                false
            }
        }
        return showWarning
    }

    private var guiders: MutableList<SdkGuider?>? = null

    private fun refreshGuiderView() {
        // A non-empty guider list activates the label, uses 4dp left padding and shows the stick
        // view. An empty list uses 12dp and hides it.
        this.findViewById<TextView>(R.id.guider_tv).setActivated(ListUtil.isNotEmpty(guiders))
        val padding =
            if (ListUtil.isNotEmpty(guiders)) ResourceUtil.dpToPx(4) else ResourceUtil.dpToPx(12)
        this.findViewById<TextView>(R.id.guider_tv).setPadding(
            padding,
            0,
            ResourceUtil.dpToPx(12),
            0
        )
        this.findViewById<RelativeLayout>(R.id.guider_stick_rl).setVisibility(
            if (!ListUtil.isNotEmpty(guiders)) View.GONE else View.VISIBLE
        )
    }

    private fun refreshCustomerView() {
        customerData.loadMemberInfo()
        customerData.refreshShoppingCard()
        customerData.clearPromotionCoupons()
        customerData.resetAuthState()

        // The customer amount is cleared on every refresh, so a changed customer never keeps the
        // previous one's amount.
        UserSession.current.sale.customerAmount = BigDecimal.ZERO

        if (SellingManager.getSale()!!.customer != null) {
            this.findViewById<TextView>(R.id.customer_name_tv).setText(
                SellingManager.getSale()!!
                    .customer.getName()
            )
            this.findViewById<LinearLayout>(R.id.customer_ll).setActivated(true)
        } else {
            this.findViewById<TextView>(R.id.customer_name_tv).setText(getString(R.string.customer_login))
            this.findViewById<ImageView>(R.id.customer_iv).setImageDrawable(
                getResources().getDrawable(
                    R.drawable.customer_pic_state
                )
            )
            this.findViewById<LinearLayout>(R.id.customer_ll).setActivated(false)
        }

        // Balance payment stays on only if the balance is not locked, a customer is set,
        // customerPayMode is 0, and pay items are empty or start with a customer pay method.
        var payWithBalance = true
        if (!SellingManager.isBalanceLocked()) {
            if (SellingManager.getSale()!!.customer != null && customerPayMode == 0) {
                if (!SellingManager.getPayItems().isEmpty()) {
                    val keys = SellingManager.getPayItems().keys
                    // Only the first key in the pay-items iteration order is checked. Balance
                    // stays on when that method is a customer pay, whatever the other methods are.
                    if (!keys.elementAt(0).isCustomerPay()) {
                        payWithBalance = false
                    }
                }
            } else {
                payWithBalance = false
            }
        } else {
            payWithBalance = false
        }
        customerData.payWithBalance(payWithBalance)

        // Pay method fragments refresh after the balance decision, so their special items match
        // it.
        for (fragment in fragments) {
            if (fragment is PayMethodFragment) {
                fragment.refreshSpecialPayItems()
            }
        }
    }

    private val fragments: MutableList<Fragment?> = ArrayList()

    private var actionPending: Boolean = false

    private fun getHelper(): HostDataClient? {
        if (helper == null) {
            helper = HostDataClient()
        }
        return helper
    }

    private var helper: HostDataClient? = null
    private var payMethods: MutableList<SdkCustomerPayMethod> = ArrayList<SdkCustomerPayMethod>()

    private fun resetFlags() {
        // The stored and in-memory checkout flags are cleared together so they cannot disagree.
        AppSettings.saveCheckoutFlag(false)
        AppConfig.checkoutFlag = false
    }

    private fun refreshLabelView() {
        // Same layout rule as the guider view: labels present give 4dp left padding and a visible
        // stick view.
        if (extData.getLabels().isEmpty()) {
            this.findViewById<TextView>(R.id.label_tv).setActivated(false)
            this.findViewById<TextView>(R.id.label_tv).setPadding(
                ResourceUtil.dpToPx(12),
                0,
                ResourceUtil.dpToPx(12),
                0
            )
            this.findViewById<RelativeLayout>(R.id.label_stick_rl).setVisibility(View.GONE)
        } else {
            this.findViewById<TextView>(R.id.label_tv).setActivated(true)
            this.findViewById<TextView>(R.id.label_tv).setPadding(
                ResourceUtil.dpToPx(4),
                0,
                ResourceUtil.dpToPx(12),
                0
            )
            this.findViewById<RelativeLayout>(R.id.label_stick_rl).setVisibility(View.VISIBLE)
        }
    }

    companion object {
        /**
         * Called when a second checkout screen opens while one is already open. It warns the user
         * and logs the time.
         */
        private fun logDuplicateCheckout() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            Logger.getInstance().log(
                "CheckoutNewActivity",
                "同时打开了两个付款界面，时间=" + checkoutTime()
            )
        }
    }
}
