package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.api.OnlinePayHelper
import app.checkout.payment.CartUtils
import app.checkout.payment.CheckoutBalanceHelper
import app.checkout.payment.CheckoutPaymentHelper
import app.checkout.payment.ExtData
import app.checkout.SellingManager
import app.checkout.payment.StatusData
import app.config.CurrencyConfig
import app.config.UserSession
import app.repo.SyncPaymethodMergeManager
import app.ui.ActivityNavigator
import api.CouponApi
import api.CouponApiV2
import callback.CheckoutCallback
import cn.garravan.valririo.checkout.vo.Paymethod
import cn.valririo.www.android_phone_pos.activity.checkout.payment.PayActivity
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.MutiCodeToCustomer
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.pay.PaymentPayRequest
import cn.valririo.www.wxfacepay.WxApiHelper
import cn.valririo.www.wxfacepay.WxFacePayCallBack
import debug.DebugLogger
import display.CustomerDisplay
import app.ids.ViewIds
import log.Logger
import java.math.BigDecimal
import java.util.HashMap

/**
 * Checkout screen. Most of its state lives in the shared SellingManager and UserSession objects
 * rather than in this activity, so initData() resets or overwrites those values on every entry.
 */
class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    private val fragments = mutableListOf<Fragment>()

    private var payMethods: List<SdkCustomerPayMethod> = mutableListOf()

    private var abcScanPayMethods: List<SdkCustomerPayMethod>? = null

    private var clickPayment: SdkCustomerPayMethod? = null

    private var hasFacePayOption = false
    private var isPaying = false
    private var guiders: List<SdkGuider>? = null
    private var commInputDialog: CommInputDialog? = null
    private var remark: String? = null
    private var needPrint = false
    private var isFinished = false
    private var continueAppointment = false
    private var customerCode: MutiCodeToCustomer? = null
    private var changeText: String? = null
    private lateinit var payData: CheckoutPaymentHelper
    private lateinit var extData: ExtData
    private lateinit var customerData: CheckoutBalanceHelper
    private lateinit var statusData: StatusData
    private var lastInputText: String? = null
    private var selectedIndex = 0
    private var checkoutCallback: CheckoutCallback? = null

    companion object {
        private fun showDuplicateWarning() {
            ManagerApp.getInstance().showMessage("\u5df2\u7ecf\u6253\u5f00\u4e00\u4e2a\u6536\u94f6\u9875\u9762")
            Logger.getInstance().log(
                "CheckoutNewActivity",
                "\u540c\u65f6\u6253\u5f00\u4e86\u4e24\u4e2a\u4ed8\u6b3e\u754c\u9762\uff0c\u65f6\u95f4=" + openTime
            )
        }
    }

    private fun bindClickListeners() {
        // 金额输入
        (findView(ViewIds.prepay_amount_tv) as TextView).setOnClickListener {
            // Passes the current prepay text, parsed back to a number, together with
            // needPayAmount.
            ActivityNavigator.goToPrepayAmountInput(this, NumberUtil2.parse((findView(ViewIds.prepay_amount_tv) as TextView).text.toString()), SellingManager.needPayAmount, getString(R.string.prepay_amount))
        }
        (findView(ViewIds.single_pay_ll) as LinearLayout).setOnClickListener(this)
        (findView(ViewIds.combine_pay_ll) as LinearLayout).setOnClickListener(this)
        (findView(ViewIds.discount_btn) as Button).setOnClickListener(this)
        (findView(ViewIds.coupon_btn) as Button).setOnClickListener(this)
        (findView(ViewIds.customer_ll) as LinearLayout).setOnClickListener(this)
        (findView(ViewIds.guider_ll) as LinearLayout).setOnClickListener(this)
        (findView(ViewIds.remark_ll) as LinearLayout).setOnClickListener(this)
        (findView(ViewIds.label_ll) as LinearLayout).setOnClickListener(this)
        (findView(ViewIds.print_btn) as Button).setOnClickListener(this)
        (findView(ViewIds.finish_btn) as Button).setOnClickListener(this)
        (findView(ViewIds.finish_btn2) as Button).setOnClickListener(this)
        (findView(ViewIds.finish_and_continue_appointment_btn) as Button).setOnClickListener(this)
    }

    /**
     * payData.payCode and SellingManager.onlinePayMethod must both be set before this is called,
     * or the !! operators throw. The result comes back under request code 378.
     */
    private fun goToPayActivity(newOnlinePay: Boolean) {
        Logger.getInstance().log("go2PayActivity")
        val intent = Intent(this, PayActivity::class.java)
        val selling = SellingManager.sellingData!!
        val weixinDirectApiDatas = OnlinePayHelper.getProductItems(selling.products)
        // pos stays null when no cashier is logged in.
        var pos: String? = null
        if (UserSession.cashierData != null) {
            if (UserSession.cashierData.loginCashier != null) {
                pos = UserSession.cashierData.loginCashier.jobNumber
            }
        }
        val paymentPayRequest = PaymentPayRequest(
            payData.payCode!!,
            SellingManager.onlinePayMethod!!,
            UserSession.sellingMrg.preTicketUid,
            SellingManager.onlinePayAmount,
            weixinDirectApiDatas,
            pos
        )
        paymentPayRequest.setBillInfo(OnlinePayHelper.getBillInfo())
        paymentPayRequest.setNewOnlinePay(newOnlinePay)
        intent.putExtra("paymentPayRequest", paymentPayRequest)
        startActivityForResult(intent, 378)
        afterPayActivityStarted()
    }

    private fun scrollToBottom(activity: CheckoutNewActivity) {
        (activity.findView(ViewIds.sv) as ScrollView).fullScroll(ScrollView.FOCUS_DOWN)
    }

    private fun startFacePay(facePayMethod: SdkCustomerPayMethod) {
        showLoadingMessage(getString(R.string.alipay_del))
        WxApiHelper.goWxFacePay(
            true,
            SellingManager.onlinePayAmount,
            facePayMethod,
            "0",
            object : WxFacePayCallBack {
                // The callback hops onto the UI thread before touching the loading view or
                // payData. payCode must be assigned before goToPayActivity(true), which
                // dereferences it with !!.
                override fun brushFaceSuccess(faceCode: String, extInfo: String?) {
                    runOnUiThread {
                        dismissLoading()
                        payData.payCode = faceCode
                        goToPayActivity(true)
                    }
                }

                override fun paySuccess(
                    totalAmount: String,
                    paymethod: String,
                    facePayRemark: String,
                    externalOrderNo: String
                ) {
                }

                override fun payFail(msg: String) {
                    runOnUiThread {
                        dismissLoading()
                        // An empty message only dismisses the loading view, with no toast.
                        if (StringUtil.isNotEmpty(msg)) {
                            showToast(msg)
                        }
                    }
                }

                override fun goActivateDevice(params: HashMap<*, *>?) {
                }
            })
    }

    /**
     * The pay methods are refreshed first, then the pager height is computed and passed in when
     * the pages are rebuilt.
     */
    private fun refreshPayInfo() {
        refreshPayMethods()
        buildPayPages(updatePagerHeight())
    }

    private fun initData() {
        // Clears the submitted and started flags so that each entry begins as an unsubmitted
        // payment.
        UserSession.sellingMrg.sellingData.paySubmitted = false
        SellingManager.payStarted = false

        extData = ExtData(intent)
        extData.parse()
        if (extData.isNoDiscount()) {
            (findView(ViewIds.discount_btn) as Button).visibility = View.GONE
            (findView(ViewIds.coupon_btn) as Button).visibility = View.GONE
        } else if (extData.isNoDiscountOrder()) {
            (findView(ViewIds.discount_btn) as Button).visibility = View.GONE
            (findView(ViewIds.coupon_btn) as Button).visibility = View.GONE
        }
        if (extData.isPrepay()) {
            (findView(ViewIds.real_take_str_tv) as TextView).text =
                getString(R.string.prepay_total_amount, CurrencyConfig.symbol + UserSession.sellingMrg.sellingData.amount)
            (findView(ViewIds.real_take_tv) as TextView).visibility = View.GONE
            (findView(ViewIds.prepay_amount_tv) as TextView).visibility = View.VISIBLE
            (findView(ViewIds.prepay_amount_tv) as TextView).text =
                NumberUtil2.format(extData.getPrepayAmount())
        }

        // sellingMrg must be assigned here, before the !! reads below and before sellingData is
        // taken from it.
        SellingManager.sellingMrg = UserSession.sellingMrg
        SellingManager.sellingMrg!!.dateTime = NumberUtil2.getDateTime()
        if (SellingManager.sellingMrg!!.isAppointment) {
            (findView(ViewIds.real_take_str_tv) as TextView).text = getString(R.string.appointment_rest_amount3)
            (findView(ViewIds.discount_btn) as Button).visibility = View.INVISIBLE
            (findView(ViewIds.coupon_btn) as Button).visibility = View.INVISIBLE
        }
        SellingManager.sellingData = SellingManager.sellingMrg!!.sellingData
        CartUtils.init(this)
        // The remark is captured before CartUtils.load() runs.
        remark = SellingManager.sellingData!!.remark
        CartUtils.load()
        // With CartUtils enabled, return mode is on only when the cart total exceeds the limit,
        // for example 120 > 100. Otherwise it is on only when payType == 2.
        SellingManager.returnMode =
            if (CartUtils.isEnabled()) {
                CartUtils.getTotalAmount() > CartUtils.getLimitAmount()
            } else {
                SellingManager.sellingMrg!!.payType == 2
            }
        refreshRealTakeText()
        SellingManager.extInfo = extData.getExtInfo()
        DebugLogger.log("onCreateView preTicketUid = ${SellingManager.sellingMrg!!.preTicketUid}")
        extData.loadCustomer()
        extData.loadGuider()
        customerData = CheckoutBalanceHelper()
        refreshCustomerView()
        extData.loadRemark()
        DebugLogger.log("initData maxPoint = ${customerData.maxPoint}")

        statusData = StatusData()
        // This assumes loginCashier is non-null here, unlike goToPayActivity, which checks for
        // null.
        SellingManager.lowestDiscount = UserSession.cashierData.loginCashier.lowestDiscount
        SellingManager.lowestPrice = UserSession.cashierData.loginCashier.lowestPrice

        payData = CheckoutPaymentHelper()
        payData.init()

        // Merges this sale's coupons into the shared prepare lists, skipping any already present.
        // Existing entries are kept.
        SellingManager.sellingData!!.usePrepareCoupons?.also {
            for (coupon in it) {
                if (!CouponApi.prepareCoupons.contains(coupon)) {
                    CouponApi.prepareCoupons.add(coupon)
                }
            }
        }

        SellingManager.sellingData!!.usePrepareCouponsV2?.also {
            for (couponV2 in it) {
                if (!CouponApiV2.prepareCoupons.contains(couponV2)) {
                    CouponApiV2.prepareCoupons.add(couponV2)
                }
            }
        }

        // The totals are zeroed before summing so that a repeated init does not accumulate. For
        // example, items with originalAmount 10 and 5.5 give 15.5. wechatAmount and alipayAmount
        // take the amount of the last matching item; they are not summed.
        SellingManager.productOriginalAmount = BigDecimal.ZERO
        SellingManager.wechatAmount = BigDecimal.ZERO
        SellingManager.alipayAmount = BigDecimal.ZERO
        for (sellingItem in SellingManager.sellingData!!.products) {
            SellingManager.productOriginalAmount = SellingManager.productOriginalAmount.add(sellingItem.originalAmount)
            if (sellingItem.sdkProduct.uid == 999912388869479999L) {
                SellingManager.wechatAmount = sellingItem.amount
            } else if (sellingItem.sdkProduct.uid == 88881238886947888L) {
                SellingManager.alipayAmount = sellingItem.amount
            }
        }

        // These are set to null, not zero, when the device may not show pay amounts.
        if (!DeviceUtil.canShowPayAmount()) {
            SellingManager.wechatAmount = null
            SellingManager.alipayAmount = null
        }

        // Appointments use the sale amount. Otherwise the magnitude of realPayAmount is used, with
        // the sign kept separately. For example, -12.50 gives originalAmount 12.50 and
        // originalAmountSigned -12.50.
        SellingManager.originalAmount =
            if (SellingManager.sellingMrg!!.isAppointment) {
                SellingManager.sellingData!!.amount
            } else {
                SellingManager.originalAmountSigned = SellingManager.sellingMrg!!.realPayAmount
                SellingManager.sellingMrg!!.realPayAmount.abs().add(BigDecimal.ZERO)
            }

        SellingManager.realTakeAmount = SellingManager.originalAmount.add(BigDecimal.ZERO)
        // needPayAmount is read into unpaidAmount only after payData.refresh() has run.
        payData.refresh()

        SellingManager.unpaidAmount = (SellingManager.needPayAmount.add(BigDecimal.ZERO))
        SellingManager.paidAmount = NumberUtil2.DEFAULT_AMOUNT

        (findView(ViewIds.pay_data_sls) as StaticListView).setOnItemClickListener { parent, view, position, id ->
            this@CheckoutNewActivity.onPayItemClick(this@CheckoutNewActivity, parent, view, position, id)
        }

        checkRequiredTicketTags()

        extData.applyAll()

        // The customer display is disabled, then cleared.
        CustomerDisplay.setEnabled(false)
        CustomerDisplay.clear()

        CartUtils.update(this)
    }

    /**
     * Rebuilds payments and originalPayments from scratch. With no clickPayment, both lists stay
     * empty. Each entry carries the full sale amount, and the same Paymethod instance goes into
     * both lists, so a later change to one entry shows in both.
     */
    private fun updateSelectedPaymethods() {
        SellingManager.sellingData!!.payments.clear()
        SellingManager.sellingData!!.originalPayments.clear()
        // 设置当前选择的收款方式
        if (clickPayment != null) {
            // For code -999999999, two entries are added, one per merge-setting code, each with
            // the full amount. If getMergeSetting() returns null, both lists stay empty.
            if (clickPayment!!.code != -999999999) {
                val paymethod = Paymethod()
                paymethod.code = clickPayment!!.code
                paymethod.amount = SellingManager.sellingData!!.amount
                SellingManager.sellingData!!.payments.add(paymethod)
                SellingManager.sellingData!!.originalPayments.add(paymethod)
            } else {
                // 查找已开启的支付宝与微信 code，这里需要同时保留
                SyncPaymethodMergeManager.getInstance().getMergeSetting()?.also {
                    val paymethod = Paymethod()
                    paymethod.code = it.wxpayMethodCode
                    paymethod.amount = SellingManager.sellingData!!.amount
                    SellingManager.sellingData!!.payments.add(paymethod)
                    SellingManager.sellingData!!.originalPayments.add(paymethod)

                    val paymethod1 = Paymethod()
                    paymethod1.code = it.alipayPayMethodCode
                    paymethod1.amount = SellingManager.sellingData!!.amount
                    SellingManager.sellingData!!.payments.add(paymethod1)
                    SellingManager.sellingData!!.originalPayments.add(paymethod1)
                }
            }
        }
    }


}
