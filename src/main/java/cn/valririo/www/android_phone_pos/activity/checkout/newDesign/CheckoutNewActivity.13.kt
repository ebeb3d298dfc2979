package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.checkout.SellingData
import callback.CheckoutCallback
import app.checkout.payment.CheckoutBalanceHelper
import app.checkout.payment.CheckoutPaymentHelper
import app.checkout.payment.ExtData
import app.checkout.SellingManager
import app.checkout.payment.StatusData
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.payment_equipment.PayResultData
import cn.valririo.www.mo.MutiCodeToCustomer
import cn.valririo.www.mo.SdkThirdPartyPayment
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkOnlinePayResult
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.ShoppingCardCost
import cn.valririo.www.vo.pay.PaymentPayResponse
import app.config.AppConfig
import app.config.UserSession
import api.CouponApi
import api.CouponApiV2
import jp.wasabeef.blurry.Blurry
import log.Logger
import customer.CustomerQueryHelper
import app.settings.AppSettings
import trace.TraceLog
import app.checkout.CheckoutPresenter
import app.checkout.DiscountContextHolder
import app.ids.ViewIds
import java.math.BigDecimal

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {
    private var remark: String? = null
    private var customerNo: String? = null
    private var orderNo: String? = null
    private var payCode: String? = null
    private var payTitle: String? = null
    private var payNote: String? = null
    private var isSplitPayment = false
    private var checkoutCallback: CheckoutCallback? = null
    private var continueAppointment = false
    private var checkoutSession: CheckoutPresenter? = null
    private var miniPayMethodCode = 0
    private var miniPayMethod: String? = null
    private var hasCheckedOut = false
    private var clickPayment: SdkCustomerPayMethod? = null
    private var isPaying = false
    private var customerCode: MutiCodeToCustomer? = null
    private var canRetry = false
    private var isPaying2 = false
    private lateinit var extData: ExtData
    private var isPayLocked = false
    private lateinit var payData: CheckoutPaymentHelper
    private lateinit var statusData: StatusData
    private lateinit var customerData: CheckoutBalanceHelper
    private var selectedPayMethod: SdkCustomerPayMethod? = null
    private var isPayStarted = false
    private var payMethods: MutableList<SdkCustomerPayMethod> = ArrayList<SdkCustomerPayMethod>()
    private var alipayPayMethod: SdkCustomerPayMethod? = null
    private var guiders: MutableList<SdkGuider>? = null
    private var isResultHandled = false

    companion object {
        private fun logDuplicateCheckout() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            Logger.getInstance().log("CheckoutNewActivity", "同时打开了两个付款界面，时间=" + CheckoutNewActivity.openTime())
        }
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.getInstance().log(logTag, "onActivityResult requestCode =" + requestCode + ";resultCode =" + resultCode)
        // Request code 378 returns a PaymentPayResponse; RESULT_OK (-1) means the online payment
        // succeeded. This branch returns early, so neither the chain below nor super sees it.
        if (requestCode == 378) {
            if (resultCode == -1) { // 在线支付成功
                // The success path assumes the data Intent and its "paymentPayResponse" extra are
                // present.
                val responseData: PaymentPayResponse = data!!.getSerializableExtra("paymentPayResponse") as PaymentPayResponse
                val result: SdkOnlinePayResult? = responseData.getSdkOnlinePayResult() // 返回对象
                if (result != null) {
                    // Coupon fee and order numbers are stored before onOnlinePaySuccess so the
                    // session already sees them.
                    extData.setCouponFee(result.getCouponFee())
                    payData.setLocalOrderNo(result.getLocalOrderNo())
                    payData.setExternalOrderNo(result.getExternalOrderNo())
                    // The session is only told of the success when a session exists and an online
                    // pay method is selected. The method's code is converted to Int.
                    if (checkoutSession != null && SellingManager.getOnlinePayMethod() != null) { // 已经选中了支付方式
                        checkoutSession!!.onOnlinePaySuccess(result, SellingManager.getOnlinePayMethod()!!.code!!.toInt())
                    }
                }
                if (!TextUtils.isEmpty(responseData.remark)) {
                    // PaymentPayResponse中包含备注信息
                    remark =
                        if (TextUtils.isEmpty(remark)) responseData.remark else remark + responseData.remark
                    checkoutSession?.setRemark(remark)
                    checkoutSession?.setForceComplete(responseData.isForceComplete)
                }
                // Payment is marked completed before finishing on the UI thread.
                SellingManager.setPayCompleted(true)
                runOnUiThread { finishOnlinePay(this@CheckoutNewActivity) } // 线上支付成功
            } else {
                // The local pre-order is cleared by default. Only a RESULT_CANCELED (0) result
                // that carries a response can keep it.
                var clearLocalPreOrder = true
                if (resultCode == 0) {
                    val responseData: PaymentPayResponse? =
                        data?.getSerializableExtra("paymentPayResponse") as? PaymentPayResponse
                    if (responseData != null) {
                        clearLocalPreOrder = responseData.clearLocalPreOrder
                    }
                }
                // Selling state is rolled back to the stored snapshot before the pay state is
                // reset.
                SellingManager.restore(extData.getRestoreData())
                resetPayState(clearLocalPreOrder)
            }
            return
        } else if (requestCode == 2022) {
            if (resultCode == -1) {
                SellingManager.setPayCompleted(true)
                // The surcharge is added before finishCheckout so the checkout includes it.
                SellingManager.addSurcharge(data!!.getSerializableExtra("surcharge") as BigDecimal)
                payData.setLocalOrderNo(data.getStringExtra("localOrderNo"))
                finishCheckout()
            } else {
                SellingManager.restore(extData.getRestoreData())
            }
        }
        // The result is applied as a pay amount for the returned method and recorded in the
        // discount context.
        if (requestCode == 275 && resultCode == -1) {
            var itemData: MutableList<SellingData>? =
                data?.getSerializableExtra("intent_pre_data") as? MutableList<SellingData>
            SellingManager.setPreData(itemData)
            var requestAmount: BigDecimal? =
                data?.getSerializableExtra("useAmount") as? BigDecimal
            SellingManager.setUseAmount(requestAmount)
            var payMethod: SdkCustomerPayMethod? = data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod
            SellingManager.getPayAmounts().set(payMethod!!, SellingManager.getUseAmount()!!)
            DiscountContextHolder.putPayAmount(payMethod, SellingManager.getUseAmount())
            this.showPayData()
            // Reads the remaining amount that showPayData just rendered. A positive value means
            // this amount does not cover the total.
            val realTakeAmount: BigDecimal = NumberUtil2.parseDecimal((findView(ViewIds.real_take_tv) as TextView).getText().toString())
            if (realTakeAmount > BigDecimal.ZERO && !SellingManager.isCombinePay()) {
                // Switches to combine pay and mirrors that in the two toggle views.
                SellingManager.setCombinePay(true)
                (findView(ViewIds.single_pay_tv) as TextView).isSelected=false
                (findView(ViewIds.combine_pay_tv) as TextView).isSelected=true
                // isCombinePay() is now true, so this passes false.
                customerData.payWithBalance(!SellingManager.isCombinePay())

                // Applies the same data again under combine pay. On that pass isCombinePay() is
                // true, so the call recurses only once.
                onActivityResult(275, -1, data)
            }
        } else if (requestCode == 41) {
            if (resultCode == -1) {
                guiders = data?.getSerializableExtra("sdkGuiders") as? MutableList<SdkGuider>
                // Null entries from the returned list are dropped before the view is refreshed.
                guiders?.removeAll { it == null }
                refreshGuiderView()
                // A "target" extra of 1 re-selects the payment that was clicked before this screen
                // opened.
                if (data != null && data.getIntExtra("target", 0) == 1) {
                    clickPayment?.let { selectPayMethod(it) }
                }
            }
        } else {
            // Codes 42 and 282 share the remark handling. RESULT_FIRST_USER (1) clears the remark.
            if (requestCode == 42 || requestCode == 282) {
                if (resultCode == -1) {
                    remark = data?.getStringExtra("remark")
                    UserSession.instance.sellingData.remark = remark
                } else if (resultCode == 1) {
                    remark = null
                    UserSession.instance.sellingData.remark = remark
                }
                refreshRemarkView()
                if (resultCode == -1) {
                    SellingManager.setRemarkChanged(true)
                    // Only 282 resumes a pending payment, and only on RESULT_OK. The pending
                    // method is cleared after use.
                    if (requestCode == 282 && selectedPayMethod != null) {
                        continuePay(selectedPayMethod!!)
                        selectedPayMethod = null
                    }
                } else if (requestCode == 282) {
                    selectedPayMethod = null
                }
            } else if (requestCode == 1058) {
                if (resultCode == -1) {
                    remark = data!!.getStringExtra("intent_remark")
                    extData.setMarkNo(data.getStringExtra("intent_markno"))
                    UserSession.instance.sellingData.remark = remark
                    SellingManager.setMarkNoChanged(true)
                    SellingManager.setRemarkChanged(true)
                    if (selectedPayMethod != null) {
                        continuePay(selectedPayMethod!!)
                    }
                }
                // The pending method is cleared whatever the result, after any continuePay.
                selectedPayMethod = null
            } else if (requestCode == 225) {
                if (resultCode == -1) {
                    // Tags are cleared before adding, so the returned list replaces the old one
                    // instead of merging with it.
                    extData.getTicketTags().clear()
                    var tempTicketTags: ArrayList<Nothing>? =
                        data?.getSerializableExtra("userTicketTagList") as? ArrayList<Nothing>
                    if (tempTicketTags != null) {
                        extData.getTicketTags().addAll(tempTicketTags)
                    }
                    checkRequiredTicketTags()
                    if (data != null && data.getIntExtra("target", 0) == 1) {
                        clickPayment?.let { selectPayMethod(it) }
                    }
                } else if (resultCode == 1) {
                    extData.getTicketTags().clear()
                    checkRequiredTicketTags()
                }
                refreshLabelView()
            } else if (requestCode == 27) {
                refreshCustomerView()
                customerData.cardPayEnabled = true
                refreshAfterReset()
            } else if (requestCode == CustomerDetailActivityNew.getRequestCode()) {
                refreshCustomerView()
                customerData.cardPayEnabled = true
                refreshAfterReset()
            } else if (requestCode == 300) {
                if (resultCode == -1) {
                    customerData.passwordRequired = false
                    customerData.smsRequired = false
                    finishCheckout()
                }
            } else if (requestCode == 218) {

            } else if (requestCode == 219) {
                // RESULT_FIRST_USER turns the pay tip off in both the stored setting and the
                // in-memory config.
                if (resultCode == 1) {
                    AppSettings.setPayTipEnabled(false)
                    AppConfig.payTipEnabled = false
                    isPaying = true
                    resetSellingData()
                } else {
                    refreshSectionVisibility()
                    // The checkout state is rebuilt only when the pay-lock setting differs from
                    // the state this screen used.
                    if (isPayLocked != AppConfig.payLockEnabled) {
                        resetCheckoutState()
                    }
                }
            } else if (requestCode == 217) {
                val payMethod: SdkCustomerPayMethod? =
                    data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod
                if (resultCode == -1) {
                    val amount: BigDecimal? = data?.getSerializableExtra("amount") as? BigDecimal
                    // Code 19 also carries the amount onto the selected shopping card.
                    if (payMethod!!.code == 19) {
                        customerData.selectedShoppingCard!!.amount = amount!!
                    }
                    SellingManager.getPayAmounts().set(payMethod!!, amount!!)
                    showPayData()
                    // The discount context gets the amount only in combine pay.
                    if (SellingManager.isCombinePay()) {
                        DiscountContextHolder.putPayAmount(payMethod, amount)
                    }
                } else if (resultCode == 0) {
                    // On cancel, a code-19 method that never got an amount drops the shopping card
                    // from the selection and the discount context.
                    if (payMethod!!.code == 19 && !SellingManager.getPayAmounts()
                            .containsKey(payMethod)
                    ) {
                        customerData.selectedShoppingCard = null
                        SellingManager.getDiscountContext()!!.shoppingCard = null
                        refreshAfterReset()
                    }
                }
            } else if (requestCode == 16841) { // 支付完成·第三方POS返回
                TraceLog.log("resultCode = " + resultCode)
                val payResultData: PayResultData? =
                    data?.getSerializableExtra("payResultData") as? PayResultData
                Logger.getInstance().log(logTag, "支付完成 Intent resultCode :" + resultCode)
                if (resultCode == -1) {
                    // The result code comes from PayResultData, not from the Intent. 0 is shown as
                    // success.
                    statusData.resultCode = payResultData!!.getResultCode() // 支付状态
                    if (statusData.resultCode == 0) {
                        showToastById(R.string.pay_success)
                    } else {
                        val errorMsg: String? = payResultData.errorMsg
                        if (errorMsg != null) {
                            showToast(errorMsg)
                        } else {
                            // A non-zero code with no error message is shown as an
                            // unconfirmed-payment warning.
                            showPayWarning(getString(R.string.order_pay_unconfirm_warning))
                        }
                    }
                    payData.ticketPayment =
                        data!!.getSerializableExtra("pay_type") as? SdkTicketPayment
                    Log.e(
                        "chl",
                        "payData.mSdkTicketPayment == " + payData.ticketPayment?.payMethodCode + "; " + payData.ticketPayment?.payMethod
                    )
                    SellingManager.setThirdPayPending(false)
                    //获取第三方POS信息
                    val thirdPayList: MutableList<SdkThirdPartyPayment?>? = payResultData.sdkThirdPartyPayments
                    SellingManager.setThirdPartyPayments(thirdPayList)
                    if (ListUtil.hasItems(SellingManager.getThirdPartyPayments())) {
                        // On this device model, the first third-party payment's code and name are
                        // kept.
                        if ("WPOS-MINI" == Build.MODEL) {
                            miniPayMethodCode = SellingManager.getThirdPartyPayments()!!.get(0).payCode
                            miniPayMethod = SellingManager.getThirdPartyPayments()!!.get(0).payName
                        }
                        val thirdSn: String? = SellingManager.getThirdPartyPayments()!!.get(0).sn // 获取返回的流水号
                        TraceLog.debug(
                            "chl", "thirdPaySn >>> $thirdSn"
                        )
                        // The first third-party serial number is appended in parentheses, e.g.
                        // remark "A" and sn "123" give "A(123)". With no remark it becomes the
                        // serial number alone.
                        remark = if (remark != null) {
                            "$remark($thirdSn)"
                        } else {
                            thirdSn
                        }
                    }
                    SellingManager.setPayCompleted(true)
                    Logger.getInstance().log(logTag, "第三方支付完成了")
                    finishCheckout()
                } else {
                    showToast(payResultData!!.errorMsg)
                    // On failure the pay order gets a new external order number, so the next
                    // attempt does not reuse the old one.
                    SellingManager.getPayOrder()!!.externalOrderNo = NumberUtil2.newId()
                }
            } else if (requestCode == 220 || requestCode == 221 || requestCode == 222) {

                if (resultCode == -1) {
                    // On RESULT_OK the result is recorded and checkout finishes.
                    ClickUtil.reset()
                    payData.payName = data?.getStringExtra("data")
                    val payMethod: SdkCustomerPayMethod? =
                        data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod
                    val requestAmount: BigDecimal? =
                        data?.getSerializableExtra("amount") as? BigDecimal
                    Logger.getInstance().log(
                        logTag,
                        "扫码支付返回：onlinePayCode  = " + payData.payName + ", payMethod = " + payMethod + ", amount = " + DecimalUtil.format(
                            requestAmount
                        )
                    )
                    putPayItem(payMethod, requestAmount!!)
                    showPayData()
                    finishCheckout()
                } else if (resultCode == 1) {
                    // RESULT_FIRST_USER records the returned amount but does not finish checkout,
                    // and the pay name is cleared.
                    payData.payName = null
                    val payMethod: SdkCustomerPayMethod? =
                        data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod
                    val amount: BigDecimal? = data?.getSerializableExtra("amount") as? BigDecimal
                    putPayItem(payMethod, amount!!)
                    showPayData()
                }
            } else if (requestCode == 201) {
                if (resultCode == -1) {
                    var list: MutableList<CustomerPromotionCoupon>
                    if (SellingManager.getDiscountContext()!!.customerCoupons != null) {
                        // The coupon list is copied, so the selected list is a separate instance
                        // from the discount context's list. With no coupons it becomes an empty
                        // list.
                        list = ArrayList(SellingManager.getDiscountContext()!!.customerCoupons!!)
                    } else {
                        list = ArrayList<CustomerPromotionCoupon>(4)
                    }
                    SellingManager.setSelectedCoupons(list)
                    if (ListUtil.hasItems(SellingManager.getSelectedCoupons())) {
                        // When coupons are selected, the deduct amount is reset to zero.
                        SellingManager.getDiscountContext()!!.deductAmount = BigDecimal.ZERO
                        SellingManager.setCouponSelected(true)
                    } else {
                        SellingManager.setCouponSelected(false)
                    }
                }
                refreshAfterReset()
            } else if (requestCode == 17) {
                if (resultCode == -1) {
                    // Without a "usePoint" extra, points money falls back to zero.
                    customerData.pointsMoney = BigDecimal.ZERO
                    if (data!= null && data.hasExtra("usePoint")) {
                        customerData.pointsMoney = data.getSerializableExtra("usePoint") as BigDecimal
                    }
                    SellingManager.getDiscountContext()!!.usePointAmount = customerData.pointsMoney
                    SellingManager.getDiscountContext()!!.deductAmount = customerData.pointsMoney
                    // The state is 1 only when a positive points amount is used.
                    SellingManager.getDiscountContext()!!.usePointState =
                        if (customerData.pointsMoney.signum() > 0) 1 else 0
                    refreshAfterReset()
                }
            } else if (requestCode == 226) {
                Blurry.delete(findView(ViewIds.root_rl) as RelativeLayout?)
                // The prompt count goes up on every return, whatever the result.
                AppSettings.setCheckoutPromptCount(AppSettings.getCheckoutPromptCount() + 1)
                resetPayState()
            } else if (requestCode == 233) {
                if (resultCode == -1) {
                    customerData.selectedShoppingCard =
                        data?.getSerializableExtra("shoppingCardSelect") as ShoppingCardCost?
                    applyShoppingCard()
                }
            } else if (requestCode == 292) {
                if (resultCode == -1) {
                    val payMethod: SdkCustomerPayMethod? = data?.getSerializableExtra("payMethod") as? SdkCustomerPayMethod
                    SellingManager.setGroupBuyPayMethod(payMethod)
                    val pps: Any? = data?.getSerializableExtra("data")
                    if (pps != null) {
                        if (pps is UsePrepareCoupon) {
                            // The contains check keeps the same coupon from being added twice. The
                            // two coupon types are checked independently.
                            if (!CouponApi.prepareCoupons.contains(pps)) {
                                CouponApi.prepareCoupons.add(pps)
                                Logger.getInstance().log("添加团购券码：" + pps.getPrepareCoupon().couponCode)
                            }
                        }
                        if (pps is UsePrepareCouponV2) {
                            if (!CouponApiV2.prepareCoupons.contains(pps)) {
                                CouponApiV2.prepareCoupons.add(pps)
                                Logger.getInstance().log("添加团购券码2：" + pps.getPrepareCoupon().couponCode)
                            }
                        }
                    }
                    showPayData()
                }
            } else if (requestCode == 293) {
                showPayData()
            } else if (requestCode == 296) {
                if (resultCode == -1) {
                    extData.setPrepayAmount(data!!.getSerializableExtra("curerentAmount") as BigDecimal)
                    (findView(ViewIds.prepay_amount_tv) as TextView).setText(
                        NumberUtil2.formatAmount(
                            extData.getPrepayAmount()
                        )
                    )
                }
            } else if (requestCode == 389) {
                // RESULT_OK submits the checkout. Any other result rolls the selling state back.
                if (resultCode == -1) {
                    SellingManager.setPayCompleted(true)
                    submitCheckout()
                } else {
                    SellingManager.restore(extData.getRestoreData())
                }
            } else if (requestCode == 405) {
                // A returned customer replaces the current one and clears customerCode. With no
                // customer, payment starts and the customer is cleared.
                canRetry = false
                var customer: SdkCustomer? = data?.getSerializableExtra("data") as? SdkCustomer
                if (customer != null) {
                    customerCode = null
                    UserSession.instance.sellingData.customer = customer
                    refreshCustomerView()
                    customerData.cardPayEnabled = true
                    isPaying2 = true
                    refreshAfterReset()
                } else {
                    startPayment()
                    CustomerQueryHelper.clearCustomer(false, true)
                }
                super.onActivityResult(requestCode, resultCode, data)
            } else {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }


}
