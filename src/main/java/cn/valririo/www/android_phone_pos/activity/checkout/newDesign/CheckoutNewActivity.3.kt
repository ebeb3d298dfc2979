package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.view.View
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.payment_equipment.PayData
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SaleEvent
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.PointExchangeUtil
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import app.settings.HangReceiptSender
import app.config.AppConfig
import app.config.UserSession
import selling.MarkNoProvider
import selling.PreOrder
import app.checkout.SellingData
import checkout.CheckoutPayData
import checkout.CustomerData
import app.checkout.payment.ExtData
import app.checkout.SellingManager
import navigation.PayNavigator
import api.CouponApi
import api.CouponApiV2
import app.api.OnlinePayHelper
import applog.AppLogger
import pay.PayCodes
import callback.PayCallback
import java.math.BigDecimal

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    private var pendingPayMethod: SdkCustomerPayMethod? = null
    private var checkoutSession: PreOrder? = null
    private var customerPayMode = 0
    private var returnOkOnExit = false
    private lateinit var payData: CheckoutPayData
    private lateinit var extData: ExtData
    private lateinit var customerData: CustomerData
    private var isPaying2 = false
    private var guiders: List<SdkGuider>? = null
    private var hasCheckedOut = false
    private var payInfoList: List<PayInfoData> = ArrayList()

    companion object {
        private fun logDuplicateOpen() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            AppLogger.getInstance().log("CheckoutNewActivity", "同时打开了两个付款界面，时间=" + openTime)
        }
    }

    /**
     * 经过判断是否符合退出条件
     */
    private fun handleExit() {
        // Leaving while a pay request is in flight would drop its result, so exit is refused here.
        if (SellingManager.isPayRequesting() || isPaying2) {
            AppLogger.getInstance().log("正在发起支付，无法返回")
            return
        }

        if (extData.isTakeoutOrder() && !SellingManager.hasPaid()) {
            // 外卖单，付款之前不能退出
            showToastById(R.string.takeout_order_checkout_back_tip)
            return
        }

        // An unpaid appointment sale posts a type 1 SaleEvent and leaves. It skips the clearing
        // and setResult below, so the caller gets no explicit result.
        if (!SellingManager.hasPaid() && SellingManager.saleState!!.hasAppointment) {
            val sale = SaleEvent()
            sale.type = 1
            BusProvider.getInstance().post(sale)
            finish()
            return
        }

        // This path clears the sale but skips the option save, the inCheckout reset,
        // HangReceiptSender.stop and the mark number release done below.
        if (returnOkOnExit) {
            SellingManager.clear()

            setResult(Activity.RESULT_OK)
            finish()
            return
        }

        UserSession.saveOption(UserSession.syncUserOption)
        UserSession.AppConfigHolder.inCheckout = false
        HangReceiptSender.stop()
        SellingManager.clear()

        // Kiosk mode always returns CANCELED. It skips the mark number release, the retail data
        // reset and the coupon rollback.
        if (DeviceUtil.isKioskMode()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        MarkNoProvider.release(tag)

        if (DeviceUtil.isRetailMode()) {
            if (!extData.keepsSellingData() && !AppConfig.keepSellingDataOnExit) {
                UserSession.AppConfigHolder.sellingData = SellingData()
            }
            setResult(Activity.RESULT_CANCELED)
        } else {
            // 回滚已使用的券
            if (SellingManager.isCouponApplied()) {
                resetCoupon()
            }

            val sellingData = SellingManager.saleState!!
            // 如果购物车的数据有被修改
            if (sellingData.isDirty || SellingManager.hasPaid()) {
                setResult(Activity.RESULT_OK)
            } else {
                resetSellingData()
                setResult(Activity.RESULT_CANCELED)
            }
        }

        finish()
    }

    /**
     * 重置支付状态
     *
     * @param clearLocalPreOrder 是否删除本地预订单
     */
    @Synchronized
    private fun resetPayState(clearLocalPreOrder: Boolean) {
        // The local pre-order is deleted only on request. The ExtData pre-order is reset whenever
        // a session existed.
        if (checkoutSession != null) {
            if (clearLocalPreOrder) {
                checkoutSession!!.deleteLocal()
            }

            extData.resetPreOrder()

            checkoutSession = null
        }

        updateWxFacePayResult(false)
        // The paying flag, paySn and pay lock are all cleared before the checkout buttons are
        // enabled again.
        SellingManager.setPaying(false)
        payData.paySn = null
        SellingManager.setPayLocked(false)

        enableCheckoutButtons()
    }

    /**
     * 处理发起在线支付的逻辑。
     * 如果正在扫码支付，则改为取消扫码
     */
    private fun startOnlinePay() {
        AppLogger.getInstance().log(tag, "发起在线支付, 支付方式：" + SellingManager.getOnlinePayMethod())

        val sdkCustomerPayMethod = SellingManager.getOnlinePayMethod() ?: return

        // Pressing again while scanning cancels the current scan instead of starting a second
        // payment.
        if (SellingManager.isScanning()) {
            cancelOnlinePayScan()
            return
        }

        if (sdkCustomerPayMethod.isWxFacePay()) {
            startFacePay(sdkCustomerPayMethod)
        } else {
            // 如果是团购支付 则不创建预订单
            var savePreOrder = true
            for ((key) in SellingManager.payItems) {
                if (key?.isCouponPay == true) {
                    savePreOrder = false
                    AppLogger.getInstance().log("isCouponPay，不预保存单据")
                    break
                }
            }

            if (SellingManager.getGroupBuyCoupon() != null || CouponApi.selectedCoupons.isNotEmpty() || CouponApiV2.selectedCoupons.isNotEmpty()) {
                savePreOrder = false
                AppLogger.getInstance().log("存在团购券，不预保存单据")
            }

            if (extData.isDeposit()) {
                savePreOrder = false
                AppLogger.getInstance().log("收定金，不预保存单据")
            }

            if (SellingManager.saleState!!.isCaseMode && (SellingManager.sellingData!!.tempReturnList.isNotEmpty() && SellingManager.sellingData!!.tempExchangeList.isNotEmpty())) {
                savePreOrder = false
            }

            // The pay page opens only after the pre-order is saved. On error the toast is shown
            // and the user stays on this page.
            if (savePreOrder) {
                showLoading()
                submitPayment(object : PayCallback {
                    override fun success() {
                        dismissLoading()
                        goToPayActivity(AppConfig.useNewOnlinePay)
                    }

                    override fun error(msg: String?) {
                        dismissLoading()
                        showToast(msg)
                    }
                })
            } else {
                goToPayActivity(AppConfig.useNewOnlinePay)
            }
        }
    }

    /**
     * 发起清算服务商的支付
     *
     * @param sn                  支付单号
     * @param sdkCustomerPayMethod 支付方式
     */
    private fun callThirdPartyPay(sn: String, sdkCustomerPayMethod: SdkCustomerPayMethod) {
        AppLogger.getInstance().log(tag, "callThirdPay: sn = $sn, sdkCustomerPayMethod = $sdkCustomerPayMethod")
        val payEquipment = ManagerApp.payEquipmentProvider.getInnerPayEquipment(ManagerApp.getInstance())

        // Without inner pay equipment nothing is sent and no callback runs.
        if (payEquipment != null) {
            val payMethod = sdkCustomerPayMethod.code
            val orderInfo = SellingManager.saleState!!.buildThirdPayJson(sdkCustomerPayMethod.name)

            val payData = PayData()
            payData.amount = SellingManager.sellingData!!.totalAmount
            payData.orderNo = sn

            // If no configured pay method has a matching code, paymentType is left unset.
            for (tmpPayMethod in UserSession.payMethods) {
                if (tmpPayMethod.code == payMethod) {
                    payData.paymentType = tmpPayMethod
                    break
                }
            }

            payData.orderInfo = orderInfo

            payEquipment.offerPayOrderInfo(payData) { sdkThirdPartyPayment -> onThirdPartyPayment(this@CheckoutNewActivity, sdkThirdPartyPayment) }
        }
    }

    /**
     * 不同支付方式进入不同的详情输入页面
     *
     * @param payMethod 支付类型
     * @param isClick   是否是点击支付
     */
    private fun selectPayMethod(payMethod: SdkCustomerPayMethod, isClick: Boolean) {
        if (needCustomerSetup()) {
            return
        }

        if (checkCashierAllowed(payMethod, isClick)) {
            return
        }

        if (SellingManager.payItems.size > 0 && (payMethod.isOnlinePay || PayCodes.ADD_PAY_CODES.contains(payMethod.code))) {
            var hasOnlinePayMethod: SdkCustomerPayMethod? = null
            for ((key) in SellingManager.payItems) {
                // A second online item is blocked only when its code differs from this one, so the
                // same method can be re-entered. Any existing ADD_PAY_CODES item blocks regardless
                // of code.
                if ((key.isOnlinePay && key.code != payMethod.code) || PayCodes.ADD_PAY_CODES.contains(key.code)) {
                    hasOnlinePayMethod = key
                    break
                }
            }
            if (hasOnlinePayMethod != null) {
                showToastById(R.string.online_payment_can_not_combine)
                return
            }
        }

        // Guider selection is checked before authority. Both store pendingPayMethod so the same
        // method can be resumed after that step finishes.
        if (AppConfig.useGuider && ListUtil.isNotEmpty(guiders)) {
            pendingPayMethod = payMethod
            hasCheckedOut = false
            chooseGuider(1)
            return
        } else if (!SellingManager.isAuthorized()) {
            pendingPayMethod = payMethod
            hasCheckedOut = false
            checkAuthority(1)
            return
        }

        pendingPayMethod = null
        if (SellingManager.isCombinePay()) {
            // 其他支付方式的金额
            var otherAmount = BigDecimal.ZERO
            // 当前支付方式已有的金额
            var payAmount: BigDecimal? = null

            // Only entries met before this method's own entry are summed into otherAmount.
            // payAmount is what this method already holds, and it stays null if the method is not
            // yet in payItems.
            for ((key, value) in SellingManager.payItems) {
                if (key == payMethod) {
                    payAmount = value
                    break
                } else {
                    otherAmount = otherAmount.add(value)
                }
            }

            // The result of the first pay info with type 8 is taken back out of otherAmount, which
            // raises tempAmount by that much.
            for (customerPayInfo in payInfoList) {
                if (customerPayInfo.type.toInt() == 8) {
                    otherAmount = otherAmount.subtract(
                        customerPayInfo.result
                    )
                    break
                }
            }

            // The amount still open for this method. For example, prepay 100 with 30 on other
            // methods gives tempAmount 70.
            val prepayAmount = getPrepayAmount()
            var tempAmount = prepayAmount.subtract(
                otherAmount
            )

            if (payMethod.code == 19) {
                tempAmount = customerData.equivalentCardMoney
            } else if (payMethod.code == 2) {
                // 余额加上等价卡余额
                val balance = SellingManager.sellingData!!.customer.money
                val equivalentCardMoney = balance.add(customerData.equivalentCardMoney)
                // The customer balance and equivalent card money are added together. If the total
                // is zero or less, a toast is shown but the input page still opens. Otherwise the
                // default is capped at the total, so balance 20 plus card 10 against tempAmount 70
                // gives 30.
                if (equivalentCardMoney <= BigDecimal.ZERO) {
                    showToast(getString(R.string.hys_customer_balance_less) + NumberUtil2.formatMoney(SellingManager.sellingData!!.customer.money))
                } else if (equivalentCardMoney <= tempAmount) {
                    tempAmount = equivalentCardMoney
                }
            } else if (payMethod.code == 10) { // 跳转到积分兑换页面
                if (!PointExchangeUtil.isWithinLimitDate()) {
                    // 当前时间不在积分兑换范围内
                    showToastById(R.string.can_not_exchange_point_now)
                    return
                }

                if (SellingManager.sellingData!!.customer.point > BigDecimal.ZERO) {
                    val pointMoney = customerData.pointsMoney
                    PayNavigator.startPointExchange(
                        this,
                        pointMoney,
                        customerData.memberPoint,
                        SellingManager.getPointRule()
                    )
                } else {
                    showToastById(R.string.point_not_enough)
                }
                return
            }

            // 跳转到支付页面
            PayNavigator.startCombinePayInput(
                this,
                payMethod,
                payAmount ?: tempAmount,
                tempAmount
            )
            return
        }

        // A balance or points payment needs a customer first. customerPayMode records which one to
        // resume: 0 for balance, 1 for points.
        if ((payMethod.code == 2 || payMethod.code == 10) && SellingManager.sellingData!!.customer == null) {
            customerPayMode = if (payMethod.code == 2) 0 else 1
            openCustomerDetail()
            return
        }

        if (customerData.selectedShoppingCard != null) {
            // Outside combined pay, the shopping card must cover the whole need-pay amount.
            if (customerData.equivalentCardMoney.compareTo(SellingManager.getNeedPayAmount()) < 0) {
                showToast(getString(R.string.shopping_card_amount_insufficient))
                return
            }
        }

        var amount = addPendingPayAmount(getPrepayAmount())

        if (payMethod.code == 1) {
            PayNavigator.startAmountInput(
                this,
                payMethod,
                amount,
                amount,
                !SellingManager.isCombinePay()
            )
            return
        } else if (payMethod.code == -999999999 || payMethod.code == 11 || payMethod.code == 13 || payMethod.code == -11111111 || payMethod.isPosScanClient) {
            PayNavigator.startPayInput(this, payMethod, amount, false)
            return
        } else if (payMethod.code == 10) {
            // 跳转到积分兑换页面
            if (!PointExchangeUtil.isWithinLimitDate()) {
                // 当前时间不在积分兑换范围内
                showToastById(R.string.can_not_exchange_point_now)
                return
            }

            if (SellingManager.sellingData!!.customer.point > BigDecimal.ZERO) {
                val maxPointApplyMoney = SellingManager.sellingData!!.discountResult.discountOptimization.applyingCustomerPoint.appliedMoneyFromCustomerPoint
                // Points must cover the full amount here. Otherwise the toast suggests combined
                // pay, showing the maximum money the points can cover.
                if (maxPointApplyMoney < amount) {
                    showToast(getString(R.string.point_not_enough_choose_combine_pay, NumberUtil2.formatMoney(maxPointApplyMoney)))
                    return
                }

                // This switches the sale to points mode: balance pay is turned off, the balance
                // amount is zeroed and payMode is set to 1.
                customerData.payWithBalance(false)
                SellingManager.sellingData!!.balanceAmount = BigDecimal.ZERO
                SellingManager.sellingData!!.payMode = 1
                customerPayMode = 1
                refreshAfterReset()
            } else {
                showToastById(R.string.point_not_enough)
            }

            return
        } else if (payMethod.code == 2) {
            doCheckout(isClick)
            return
        }

        // Other methods are recorded with the full amount, replacing any amount already held for
        // the same method.
        SellingManager.payItems.put(payMethod, amount)
        showPayData()
    }

    /**
     * 取消支付
     */
    private fun cancelOnlinePayScan() {
        AppLogger.getInstance().log("支付扫码在线发起退款:" + payData.paySn)

        val requestTag = tag + "onlinePayScanCancel"

        startOnlinePayCancel(0, requestTag)

        // The sn is captured before the cancel request is issued.
        val canceledSn = payData.paySn
        OnlinePayHelper.cancelOnlinePay(SellingManager.getOnlinePayMethod()!!.code, canceledSn, SellingManager.getOnlinePayAmount(), requestTag)

        // The tag is registered so the cancel response can be matched to this request.
        addRequestTag(requestTag)
    }

}
