package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import app.api.CustomerApi
import build.BuildFlags
import app.checkout.payment.CheckoutBalanceHelper
import app.checkout.payment.CheckoutPaymentHelper
import app.checkout.payment.ExtData
import app.checkout.SellingManager
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.TaiwanBuyerInputFragment
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.PrepayEvent
import cn.valririo.www.util.CommonUtil
import cn.valririo.www.util.ConfigUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import app.config.AppConfig
import app.config.UserSession
import api.CouponApi
import api.CouponApiV2
import debug.DebugLog
import groupbuy.GroupBuyPay
import com.squareup.otto.Subscribe
import helper.CheckoutHelper
import log.Logger
import net.HangOrderApi
import app.settings.NetworkUtil
import pay.PayLauncher
import pay.PayPrompt
import region.RegionUtil
import app.checkout.CheckoutPresenter
import app.checkout.CouponSelectionUtils
import app.ui.ActivityNavigator
import app.ui.ResourceUtil
import java.math.BigDecimal

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {
    private var isBusy = false
    private var isSplitPayment = false
    private var remark: String? = null
    private var customerNo: String? = null
    private var resetOnReentry = false
    private var customerLoaded = false
    private var prepayFlag = false
    private var paySubmitted = false
    private var customerPayMode = 0

    // 会员信息操作
    private lateinit var customerData: CheckoutBalanceHelper

    // 额外信息操作
    private lateinit var extData: ExtData

    // 支付数据操作
    private lateinit var payData: CheckoutPaymentHelper

    private var commInputDialog: CommInputDialog? = null
    private var eventHandler: EventHandler? = null
    private var checkoutHelper: CheckoutHelper? = null
    private var guiders: MutableList<SdkGuider>? = null
    private var payInfoList: MutableList<PayInfoData> = ArrayList()
    private var cashier: SdkCashier? = null

    companion object {
        private var openTime = 0L

        private fun showDuplicateWarning() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            Logger.getInstance().log("CheckoutNewActivity", "同时打开了两个付款界面，时间=$openTime")
        }
    }

    /**
     * A gate of checks run in order. Each early return false either blocks or starts a dialog,
     * request or screen, and several callbacks call clickFinish again to resume. It returns true
     * only after the customer balance confirm screen opens or a non-prepay ticket is created.
     */
    @Synchronized
    fun clickFinish(): Boolean {
        Logger.getInstance().log(logTag, "clickFinish")
        // Re-entry never proceeds. With resetOnReentry set, the selling state and views are
        // rebuilt first.
        if (SellingManager.isCheckoutEntered) {
            if (resetOnReentry) {
                SellingManager.clear()
                setTaiwanBuyer(null)
                resetViews()
                reloadPayData()
            }
            Logger.getInstance().log(logTag, "clickFinish 二次进入了")
            return false
        }

        if (loading) {
            Logger.getInstance().log(logTag, "clickFinish 加载中")
            return false
        }

        // Recorded on every pass that gets past loading, including re-entries after dialogs.
        Analytics.getInstance().record(11200003L, SellingManager.sellingData!!.customer)
        Analytics.getInstance().upload()

        if (RegionUtil.isTaiwan() && UserSession.needBuyerInput && needTaiwanInput()) {
            requestTaiwanBuyerInput()
            return false
        }

        // 有挂单时先删除挂单
        if (ListUtil.isNotEmpty(extData.getHangOrderUids())) {
            showLoadingMessage("删除挂单中...")
            // Only the first hang order uid is deleted per pass. The tag matches the response to
            // this request.
            HangOrderApi.deleteHangOrderTemp(extData.getHangOrderUids()!![0].toLong(), "${logTag}delHangOrderTemp")
            addRequestTag("${logTag}delHangOrderTemp")
            return false
        }


        // 抹零 == 0
        // 这里只考虑整单折扣！也只支持整单折扣
        var allErase = SellingManager.discount + BigDecimal.ZERO
        if (allErase.compareTo(NumberUtil.ZERO) == 0) {
            val discountBasketItems = SellingManager.sellingData!!.discountResult?.discountBasketItems
            if (discountBasketItems != null) {
                for (basketItem in discountBasketItems) {
                    val item = basketItem.groupDiscountComposites()?.firstOrNull { composite ->
                        composite != null && composite.discount.compareTo(NumberUtil.ZERO) != 0 && composite.discountType == DiscountType.ENTIRE_DISCOUNT
                    }
                    if (item != null) {
                        allErase = item.discount
                        break
                    }
                }
            }
        }

        // 低于最低折扣
        if (allErase < NumberUtil.ZERO && SellingManager.lowestDiscount != null) {
            val discountRate = BigDecimal(SellingManager.lowestDiscount!!)
            // Both values are negative, so a larger lowestDiscount is a tighter limit. For
            // example, a limit of -5 against an erase of -8 asks for authorisation. On success the
            // authorising cashier's limit replaces it and the whole gate re-runs. Cancel leaves
            // the page open.
            if (discountRate > allErase) {
                showToast(getString(R.string.lowest_discount_warning, SellingManager.lowestDiscount.toString(), NumberUtil.formatMoney(CommonUtil.toDisplayValue(allErase))))
                val authDialogFragment = AuthDialogFragment.newInstance(222222L)
                authDialogFragment.setAmount(allErase)
                authDialogFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onSuccess(cashier: SdkCashier) {
                        SellingManager.lowestDiscount = cashier.lowestDiscount
                        clickFinish()
                    }

                    override fun onCancel() {}
                })

                authDialogFragment.show(this)
                return false
            }
        }

        // 收银员对商品最低价格有要求，且订单中有商品低于收银员规定最低价
        val allSalePrice = SellingManager.sellingData!!.expectedEntireTotalAmount
        if (allSalePrice != null && SellingManager.lowestPrice != null && SellingManager.lowestPrice!!.signum() > 0) {
            // The amount the sale is reduced by. For example, a total of 100 with an expected
            // total of 85 gives 15, so a lowestPrice of 10 needs authorisation. The check is
            // skipped unless lowestPrice is positive.
            val originSalePrice = SellingManager.totalAmount - allSalePrice
            if (SellingManager.lowestPrice!! < originSalePrice) {
                showToast(getString(R.string.lowest_price_warning, SellingManager.lowestPrice.toString(), NumberUtil.formatMoney(CommonUtil.toDisplayValue(originSalePrice))))
                val authDialogFragment = AuthDialogFragment.newInstance(222223L)
                authDialogFragment.setAmount(originSalePrice)
                authDialogFragment.setCallback(object : AuthDialogFragment.AuthCallback {
                    override fun onSuccess(cashier: SdkCashier) {
                        SellingManager.lowestPrice = cashier.lowestPrice
                        clickFinish()
                    }

                    override fun onCancel() {}
                })
                authDialogFragment.show(this)
                return false
            }
        }

        // A code 2 payment needs a customer, so the customer search opens instead.
        if (SellingManager.payMethodAmounts.any { it.key.code == 2 }) {
            if (SellingManager.sellingRecord!!.sellingData!!.customer == null) {
                ActivityNavigator.toCustomerSearch(this)
                return false
            }
        }

        if (SellingManager.discount.signum() < 0) {
            showToast(ResourceUtil.getString(R.string.order_can_not_less_than) + NumberUtil.formatMoney(SellingManager.orderAmount))
            return false
        }


        //计算所有支付结果总和
        var datePayMoney = BigDecimal.ZERO

        // Any method carrying a tipMsg stops checkout at the first such method, before the sum is
        // complete.
        for (item in SellingManager.payMethodAmounts) {
            datePayMoney = item.value.add(datePayMoney)
            if (!TextUtils.isEmpty(item.key.tipMsg)) {
                val dialogFragment = SimpleWarningDialogFragment.newInstance(item.key.tipMsg)
                dialogFragment.setSingleButton(true)

                dialogFragment.show(this)
                return false
            }
        }

        // The result of the type 8 pay info is not counted as paid money.
        payInfoList.firstOrNull { it.type == 8 }?.also {
            datePayMoney -= it.result
        }

        val needPayResult = if (extData.isPrepay()) {
            extData.getPrepayAmount()
        } else {
            SellingManager.needPayAmount
        }

        // A positive result is underpayment and a negative one is change. Differences within
        // NumberUtil.PRECISION are treated as exact.
        val dValue = needPayResult - datePayMoney
        if (dValue.signum() == 1 && dValue.abs() > NumberUtil.PRECISION) {
            showToastById(R.string.ticket_money_less)
            return false
        }

        if (dValue.signum() == -1 && dValue.abs() > NumberUtil.PRECISION) {
            // 找零时必须有现金支付
            if (SellingManager.payMethodAmounts.none { it.key.code == 1 }) {
                showToastById(R.string.change_without_cash_warning)
                return false
            }
        }

        if (AppConfig.guiderRequired && ListUtil.isEmpty(guiders)) {
            selectGuider(0)
            return false
        }


        if (!SellingManager.isInfoComplete) {
            requestMoreInfo(0)
            return false
        }

        var customerBalancePayMoney = BigDecimal.ZERO
        var balancePay = false
        val map = SellingManager.payMethodAmounts
        map.filterKeys { it.code == 2 }.let {
            balancePay = !it.isEmpty()
            if (balancePay) {
                customerBalancePayMoney = it.values.elementAt(0)
            }
        }

        //检查商品是否有使用余额购买的
        if (!balancePay) {
            // A pass-product discount also counts as balance pay. customerBalancePayMoney stays
            // zero then, so the password check below is skipped.
            balancePay = SellingManager.sellingData!!.products.any { product: Product ->
                product.discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)
            }
        }

        // In offline mode no refresh is attempted and the balance is used as loaded.
        if (!SellingManager.isOfflineMode) {
            if (balancePay && customerData.needRefreshCustomer()) {
                showLoadingById(R.string.customer_refrush)
                val requestTag = "${logTag}searchCustomers"
                CustomerApi.searchCustomers(SellingManager.sellingData!!.customer.uid.toString() + "", requestTag)
                addRequestTag(requestTag)
                CommonUtil.onRequestSent()
                return false
            }
        }

        //余额支付是否输入密码进行验证
        if (balancePay && customerBalancePayMoney > BigDecimal.ZERO && !customerData.isPasswordVerified()) {
            val cb: BaseDialogFragment.DialogCallback = object : BaseDialogFragment.DialogCallback {
                override fun onResult(data: Intent?) {
                    onBalancePasswordResult()
                }

                // Closing the password dialog only continues checkout when skipping the password
                // is allowed. It marks the password verified so the re-entry does not ask again.
                override fun onDismiss() {
                    if (customerData.allowSkipPassword()) {
                        customerData.setPasswordVerified(true)
                        clickFinish()
                    }
                }

                override fun onCancel() {}
            }

            if (!customerData.verifyPassword(this, customerBalancePayMoney, cb, true)) {
                return false
            }
        }

        //挂单是否有挂单额度
        if (ConfigUtil.isCreditCheckEnabled()) {
            if (SellingManager.sellingData!!.customer != null) {
                // With credit checks on, any order with a customer needs credit == 1, even without
                // a hang payment. Without a customer the check is skipped.
                if (SellingManager.sellingData!!.customer.credit != 1) {
                    showToast(getString(R.string.hang_not_allowed))
                    return false
                }
                var hangPayMoney = BigDecimal.ZERO
                var consumerHang = false
                val map = SellingManager.payMethodAmounts
                map.filterKeys { it.code == -600 }.let {
                    consumerHang = !it.isEmpty()
                    if (consumerHang) {
                        hangPayMoney = it.values.elementAt(0)
                    }
                }
                if (consumerHang) {
                    var usedHangEdu = BigDecimal.ZERO
                    if (SellingManager.sellingData!!.customer.amountInArrear != null) {
                        usedHangEdu = usedHangEdu.add(SellingManager.sellingData!!.customer.amountInArrear)
                    }
                    usedHangEdu = usedHangEdu.add(hangPayMoney)

                    // Existing arrears plus this hang amount must stay within the limit. For
                    // example, a limit of 500 with 450 owed and 80 hung gives 530 and is refused.
                    if (SellingManager.sellingData!!.customer.creditLimit < usedHangEdu) {
                        showToast(getString(R.string.hanging_credit_notice,
                                NumberUtil.formatMoney(SellingManager.sellingData!!.customer.creditLimit),
                                NumberUtil.formatMoney(SellingManager.sellingData!!.customer.amountInArrear)))
                        return false
                    }
                }
            }
        }

        if (balancePay) {
            customerData.prepareBalancePay()
        } else {
            customerData.prepareNormalPay()
        }

        // Bound-customer sessions paying no balance skip both confirm screens.
        val openBindCustomer = UserSession.current.bindCustomer && customerBalancePayMoney == BigDecimal.ZERO

        if (customerData.needBalanceConfirm() && balancePay && !openBindCustomer) {
            // Guards against opening the confirm screen twice from fast repeated taps.
            if (CommonUtil.isFastClick()) {
                return false
            }

            ActivityNavigator.toCustomerConfirm(this, SellingManager.sellingData!!.customer, customerData.getBalanceConfirmType())
            return true
        }

        if (customerData.needPayConfirm() && !balancePay && !openBindCustomer) {
            if (CommonUtil.isFastClick()) {
                return false
            }

            ActivityNavigator.toCustomerConfirm(this, SellingManager.sellingData!!.customer, customerData.getPayConfirmType())
            return false
        }

        if (SellingManager.isStrictCustomerPay) {
            val conf = BuildFlags.HAS_THIRD_PARTY_PAY
            var payCodes = SellingManager.payMethodAmounts

            // Code 3 counts except on the "sunmi" device type. Whitelisted codes always count.
            payCodes = payCodes.filter { (it.key.code == 3 && AppConfig.deviceType != "sunmi") || UserSession.customerPayWhitelist.contains(it.key.code) }.toMutableMap()
            val customerCredential = getCustomerCredentialPays()
            if (payCodes.isNotEmpty() || customerCredential.isNotEmpty()) {
                // With the flag off, strict pay falls through to normal checkout. With it on, this
                // returns false even when canStartPay() refuses.
                if (conf) {
                    if (canStartPay()) {
                        var amount = BigDecimal.ZERO
                        var payMethod: SdkCustomerPayMethod? = null
                        when {
                            // Pay codes take priority over customer credentials. Only the first
                            // entry of either map is used.
                            payCodes.isNotEmpty() -> {
                                amount = payCodes.values.elementAt(0)
                                payMethod = payCodes.keys.elementAt(0)
                            }
                            customerCredential.isNotEmpty() -> {
                                amount = customerCredential.values.elementAt(0)
                                payMethod = customerCredential.keys.elementAt(0)
                            }
                        }
                        var orderInfo: String? = null
                        if (AppConfig.deviceType == "landiERP") {
                            orderInfo = payData.buildOrderInfo(payMethod!!)
                            DebugLog.log("chl", "orderInfo = $orderInfo")
                        }
                        if (payCodes.isNotEmpty()) {
                            var deAmount: BigDecimal? = null
                            var deMethod: SdkCustomerPayMethod? = null
                            // The other method is passed along only when exactly two methods are
                            // present. With more, deMethod and deAmount stay null.
                            if (SellingManager.payMethodAmounts.size == 2) {
                                SellingManager.payMethodAmounts.entries.forEach {
                                    if (payMethod != it.key) {
                                        deAmount = it.value
                                        deMethod = it.key
                                    }
                                }
                            }
                            PayLauncher.launch(this@CheckoutNewActivity, extData.getSn(), amount, payMethod, deMethod, deAmount, remark, orderInfo, 16842)
                        } else {
                            startCustomerCredentialPay(extData.getSn()!!, payMethod!!)
                        }
                    }
                    return false
                }
            }
        }

        // Reset on every pass so a method removed since the last attempt is not kept. The first
        // online method found is used.
        SellingManager.onlinePayMethod = null
        SellingManager.onlinePayAmount = BigDecimal.ZERO
        var onlinePayMethds = SellingManager.payMethodAmounts
        onlinePayMethds = onlinePayMethds.filter { it.key.isOnlinePay }.toMutableMap()
        if (onlinePayMethds.isNotEmpty()) {
            SellingManager.onlinePayMethod = onlinePayMethds.keys.elementAt(0)
            SellingManager.onlinePayAmount = onlinePayMethds.values.elementAt(0)
        }



        Logger.getInstance().log(logTag, "onlinePayMethod：${SellingManager.onlinePayMethod?.code ?: "null"};onlinePaySuccess = ${SellingManager.onlinePaySuccess};onlinePayAmount=${NumberUtil.formatMoney(SellingManager.onlinePayAmount)}")


        if (SellingManager.onlinePayMethod != null) {
            // Until online pay succeeds every pass returns false. The pass after success goes on
            // to coupons and the ticket.
            if (!SellingManager.onlinePaySuccess) {
                if (SellingManager.onlinePayRealAmount <= BigDecimal.ZERO) {
                    showToastById(R.string.online_pay_more_than_zero)
                    return false
                }

                if (!checkOnlinePay()) {
                    return false
                }

                if (NetworkUtil.isConnected()) {
                    startOnlinePay()
                } else {
                    NetWarningDialogFragment.newInstance().show(this)
                }

                return false
            }
        }

        if (PayPrompt.showIfNeeded(this)) {
            return false
        }

        // 有未使用的优惠券时先使用优惠券
        if (ListUtil.isNotEmpty(SellingManager.promotionCoupons) && !SellingManager.isCouponUsed && ListUtil.isNotEmpty(SellingManager.promotionCoupons)) {
            if (!active) {
                // When the page is not active, the call is deferred 30 ms on the list view's queue
                // rather than made directly.
                findViewById<StaticListView>(R.id.pay_data_sls).postDelayed({
                    useCoupon(SellingManager.promotionCoupons[0] as CustomerPromotionCoupon, "${logTag}use-coupon")
                }, 30L)
            } else {
                useCoupon(SellingManager.promotionCoupons[0] as CustomerPromotionCoupon, "${logTag}use-coupon")
            }

            addRequestTag("${logTag}use-coupon")
            return false
        }

        // 券核销结果未返回时走团购支付
        if ((CouponApi.requests.isNotEmpty() && CouponApi.responses.isNullOrEmpty()) || (CouponApiV2.requests.isNotEmpty() && CouponApiV2.responses.isNullOrEmpty())) {
            if (!active) {
                findViewById<StaticListView>(R.id.pay_data_sls).postDelayed({
                    GroupBuyPay.start(this, SellingManager.tuangouPayMethod!!.code, extData.getSn()!!)
                }, 30L)
            } else {
                GroupBuyPay.start(this, SellingManager.tuangouPayMethod!!.code, extData.getSn()!!)
            }
            return false
        }

        // 订单完成，执行之后的操作，如：设置结果。
        SellingManager.checkoutFinished = true

        // 台湾发票需求，如果需要输入单号
        prepareTicket()
        if (RegionUtil.isTaiwan() && UserSession.needBuyerInput && !SellingManager.isOfflineMode) {
            TaiwanBuyerInputFragment.newInstance().let { dialog ->
                dialog.show(this)
                dialog.setDialogCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onDismiss() {
                        setTaiwanBuyer(null)
                        completeCheckout(payData.createTicketPayment())
                    }

                    override fun onCancel() {
                        setTaiwanBuyer(null)
                        completeCheckout(payData.createTicketPayment())
                    }

                    override fun onResult(data: Intent?) {
                        // Assumes onResult always carries an intent.
                        val value = data!!.getStringExtra("value")
                        setTaiwanBuyer(value)
                        completeCheckout(payData.createTicketPayment())
                    }
                })
            }
        } else {
            val payments = buildTicketPayments(payData.createTicketPayment())
            // Prepay never creates a ticket here. The event is filled from SellingManager before
            // clear() runs, because the customer uid, prepaidCardCosts and coupon data are read
            // from that state. Clearing first would post empty values. It returns false even
            // though the page finishes with RESULT_OK.
            if (extData.isPrepay()) {

                UserSession.current.ticket.prepayFlag = prepayFlag

                val event = PrepayEvent()
                event.type = 0
                event.sdkTicketPayments = payments

                if (!AppConfig.disableCouponDiscount) {
                    val couponTotalAmount = CouponSelectionUtils.calculateDiscount(CouponApi.responses, CouponApiV2.responses)
                    event.discountAmount = couponTotalAmount
                }

                // Uid 0 stands for no customer.
                event.customerUid = if (SellingManager.sellingData!!.customer == null) 0L else SellingManager.sellingData!!.customer.uid
                event.ticketUsedCoupons = CheckoutPresenter().getUsedCoupons()
                event.ticketUid = UserSession.current.ticketUid
                event.prepaidCardCosts = SellingManager.prepaidCardCosts
                BusProvider.getInstance().post(event)
                SellingManager.clear()
                setResult(Activity.RESULT_OK)
                finish()

                return false
            } else {
                // Records the result after the ticket is created. The prepay path does not record
                // it.
                createTicket(payments)
                Analytics.getInstance().recordResult(11200004L, SellingManager.sellingData!!.customer)
            }
        }

        return true
    }

    /**
     * openTime lives in the companion and is shared by all instances. Clearing it here means a
     * finished page no longer counts as open.
     */
    override fun finish() {
        super.finish()
        openTime = 0L
    }

    fun openCustomerDetail() {
        if (SellingManager.sellingData!!.customer != null) {
            val intent = Intent(this@CheckoutNewActivity, CustomerDetailActivityNew::class.java)
            intent.putExtra("sdkCustomer", SellingManager.sellingData!!.customer)
            intent.putExtra("target", 0)
            ActivityNavigator.toCustomerDetail(this, intent)
            // customerPayMode is reset only when an existing customer is opened, not on search.
            customerPayMode = 0
        } else {
            ActivityNavigator.toCustomerSearch(this)
        }
    }

}
