package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.checkout2.CheckoutPayUtils
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.SdkGuider
import app.config.AppConfig
import app.config.CurrencyConfig
import api.CouponApi
import api.CouponApiV2
import debug.DebugLog
import java.math.BigDecimal
import log.Logger
import app.checkout.payment.CheckoutBalanceHelper
import app.checkout.payment.CheckoutPaymentHelper
import app.checkout.payment.ExtData
import app.checkout.payment.PayDataAdapter
import app.checkout.SellingManager
import app.ids.ViewIds
import app.ui.ResourceUtil

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {
    private lateinit var payData: CheckoutPaymentHelper
    private lateinit var extData: ExtData
    private lateinit var customerData: CheckoutBalanceHelper

    private lateinit var header: View
    private var payInfoList: MutableList<PayInfoData> = ArrayList()
    private var isProcessing: Boolean = false
    private var inputDialog: CommInputDialog? = null
    private var guiders: List<SdkGuider>? = null

    companion object {
        private fun logDuplicateCheckout() {
            ManagerApp.getInstance().showToast("已经打开一个收银页面")
            Logger.getInstance().log("CheckoutNewActivity", "同时打开了两个付款界面，时间=${getOpenTime()}")
        }
    }

    /**
     * 从界面删除某一付款以及撤销其应用
     * @param view Tag是PayInfoData
     */
    fun payInfoClear(view: View?) {
        // Ignores rapid repeat taps so one removal is not applied twice.
        if (ClickUtil.isFastClick())
            return
        // A tag that is not a PayInfoData becomes null, and then no branch below matches.
        val data = view?.tag as? PayInfoData
        Logger.getInstance().log(TAG, "payInfoClear type: ${data?.type}, discountType: ${data?.discountType}")
        Logger.getInstance().log(TAG, "payInfoClear 优惠券数量：", SellingManager.getCustomerCoupons().size)
        when (data?.type) {
            0 -> {
                when (data.discountType) {
                    DiscountType.ENTIRE_DISCOUNT -> {
                        // 取消整单折扣
                        SellingManager.setEntireDiscount(NumberUtil2.DEFAULT_DISCOUNT)
                        SellingManager.getSellingData()!!.entireDiscount = SellingManager.getEntireDiscount()
                        SellingManager.getSellingData()!!.entireDiscountRule = null
                        refreshAfterReset()
                    }

                    else -> { // 清除优惠券支付信息
                        // A uid of 0 removes nothing. The view only refreshes when a matching
                        // coupon was actually removed; remove() returns false for a null or absent
                        // coupon.
                        if (data.couponUid != 0L) {
                            val coupon = SellingManager.getCustomerCoupons().firstOrNull { it.promotionCoupon.uid == data.couponUid }
                            if (SellingManager.getCustomerCoupons().remove(coupon)) {
                                SellingManager.getSellingData()!!.usedPromotionCoupons?.remove(
                                    SellingManager.getSellingData()!!.usedPromotionCoupons?.firstOrNull { it.promotionCoupon.uid == data.couponUid }
                                )
                                refreshAfterReset()
                            }
                        }
                    }
                }
            }

            2 -> {
                customerData.setPointsMoney(BigDecimal.ZERO)
                SellingManager.getSellingData()!!.pointsMoney = BigDecimal.ZERO
                SellingManager.getSellingData()!!.pointsDeductMoney = BigDecimal.ZERO
                SellingManager.getSellingData()!!.usedPoints = 0
                // Outside combined pay, clearing points also resets the balance payment.
                if (!SellingManager.isCombinedPay()) {
                    customerData.payWithBalance(true)
                    SellingManager.getSellingData()!!.balancePayAmount = BigDecimal.ZERO
                }
                refreshAfterReset()
            }

            8 -> {
                CheckoutPayUtils.clearCheckoutState(this)
            }

            3 -> {
                for (entry in SellingManager.getPayMethodAmounts()) {
                    if (entry.key.code == data.index) {
                        // Online methods also clear the stored ticket number and uid.
                        if (entry.key.isOnlinePay) {
                            payData.setTicketNo(null)
                            payData.setTicketUid(null)
                        }
                        if (entry.key.code == 48) {
                            SellingManager.setSpecialPayInfo(null)
                            SellingManager.setSpecialPayAmount(BigDecimal.ZERO)
                        }

                        // The loop breaks right after this removal, so iteration never continues
                        // over the changed map.
                        SellingManager.getPayMethodAmounts().remove(entry.key)
                        // In combined pay, edit, return or prepay mode, removing a method only
                        // re-renders the list. Code 19 is the exception: it also clears the
                        // shopping card and needs a full refresh. Otherwise the balance payment is
                        // reset as well.
                        if (SellingManager.isCombinedPay() || extData.isEditMode() || extData.isReturnMode() || extData.hasPrepay()) {
                            if (entry.key.code == 19) {
                                customerData.setSelectedShoppingCard(null)
                                SellingManager.getSellingData()!!.shoppingCard = null
                                refreshAfterReset()
                            } else {
                                showPayData()
                            }
                        } else {
                            customerData.payWithBalance(true)
                            SellingManager.getSellingData()!!.balancePayAmount = BigDecimal.ZERO
                            refreshAfterReset()
                        }
                        break
                    }
                }
            }
        }
    }

    fun showPayData() {
        DebugLog.log("setPayData amount = ${SellingManager.getSellingData()!!.amount}")
        // The list is rebuilt from scratch on every call.
        payInfoList.clear()
        // 1.Discount info data
        val discountResult = SellingManager.getSellingData()!!.discountResult
        if (discountResult != null) {
            val totalSurcharge = SellingManager.getSellingData()!!.discountResult?.getTotalAdditionalFee("surcharge")
            // A zero surcharge total adds no row. Positive and negative totals get different
            // labels.
            if (totalSurcharge != null && totalSurcharge.compareTo(BigDecimal.ZERO) != 0) {
                payInfoList.add(PayInfoData().apply {
                    name = if (totalSurcharge.compareTo(BigDecimal.ZERO) > 0) "支付附加费" else "支付优惠"
                    result = totalSurcharge
                    type = 5
                })
            }
            refreshCustomerCoupons()
            DecimalUtil.addDiscountPayInfos(discountResult, payInfoList, extData.isReturnMode())
        }
        addCouponPayInfos()
        // 2.SdkCustomerPayMethod info data
        for (entry in SellingManager.getPayMethodAmounts()) {
            payInfoList.add(PayInfoData().apply {
                name = entry.key.showName ?: entry.key.displayName
                info = ""
                // Negated so that payments show as deductions from the amount due.
                result = entry.value.negate()
                type = 3
                index = entry.key.code
            })
        }

        if (payInfoList.isNotEmpty()) {
            findView(ViewIds.summary_board_ll).setBackgroundColor(ResourceUtil.getColor(R.color.white))

            // Edit and return modes show the total amount; other modes show the payable amount.
            if (extData.isEditMode() || extData.isReturnMode()) {
                header.findViewById<TextView>(ViewIds.result_tv).text = NumberUtil2.format(SellingManager.getTotalAmount())
            } else {
                header.findViewById<TextView>(ViewIds.result_tv).text = NumberUtil2.format(SellingManager.getPayableAmount())
            }
            findView(ViewIds.result_ll_dv).visibility = View.VISIBLE
            // The header is added only once, because each call would otherwise stack another copy.
            if ((findView(ViewIds.pay_data_sls) as StaticListView).headerViewsCount == 0)
                (findView(ViewIds.pay_data_sls) as StaticListView).addHeaderView(header)
            (findView(ViewIds.pay_data_sls) as StaticListView).adapter = PayDataAdapter(this@CheckoutNewActivity, payInfoList)
            // Posted so the scroll runs after the new list has been laid out.
            findView(ViewIds.sv).post { scrollToBottom(this@CheckoutNewActivity) }
        } else {
            findView(ViewIds.summary_board_ll).background = resources.getDrawable(R.drawable.checkout_card_ll_bg)
            findView(ViewIds.result_ll_dv).visibility = View.GONE
            (findView(ViewIds.pay_data_sls) as ListView).removeHeaderView(header)
            (findView(ViewIds.pay_data_sls) as StaticListView).adapter = null
        }
        // With a prepay, the prepay amount replaces the payable amount as the target.
        val amount = if (extData.hasPrepay()) {
            extData.getPrepayAmount()
        } else {
            SellingManager.getPayAfterPointEx()
        }
        var amount2 = BigDecimal.ZERO
        SellingManager.getPayMethodAmounts().forEach {
            amount2 += it.value
        }

        if (CouponApi.usedCoupons.isNotEmpty()) {
            val dealValue = CouponApi.usedCoupons.sumOf { it.prepareCoupon.dealValue }
            // 与应付金额相差在误差范围内时按应付金额计
            amount2 += if (dealValue < SellingManager.getPayAfterPointEx() &&
                (SellingManager.getPayAfterPointEx() - dealValue).abs() > NumberUtil2.MIN_DIFF
            ) {
                dealValue
            } else {
                SellingManager.getPayAfterPointEx()
            }
        }

        if (CouponApiV2.usedCoupons.isNotEmpty()) {
            val dealValue = CouponApiV2.usedCoupons.sumOf {
                // For example, bookAmount 30, discountAmount 5 and qty 2 give 60 with
                // useBookAmountOnly and 70 without it.
                if (AppConfig.useBookAmountOnly) {
                    it.prepareCoupon.bookAmount * BigDecimal.valueOf(it.qty.toLong())
                } else {
                    (it.prepareCoupon.bookAmount + it.prepareCoupon.discountAmount) * BigDecimal.valueOf(it.qty.toLong())
                }
            }
            amount2 += if (dealValue < SellingManager.getPayAfterPointEx() && (SellingManager.getPayAfterPointEx() - dealValue).abs() > NumberUtil2.MIN_DIFF) {
                dealValue
            } else {
                SellingManager.getPayAfterPointEx()
            }
        }

        (findView(ViewIds.real_take_tv) as TextView).text = NumberUtil2.format(amount - amount2)
        (findView(ViewIds.change_tv) as TextView).text = NumberUtil2.format(amount2 - amount)
        if (extData.hasPrepay()) {
            (findView(ViewIds.prepay_amount_tv) as TextView).text = NumberUtil2.format(extData.getPrepayAmount())
            (findView(ViewIds.real_take_str_tv) as TextView).text = getString(R.string.prepay_total_amount,
                    CurrencyConfig.symbol + NumberUtil2.format(SellingManager.getSellingRecord()!!.getTotalAmount())
            )
        }
        // An exact match takes the change path, so no remaining amount is shown.
        if (amount2 >= amount) {
            updateChangeDisplay(amount2, amount)
        } else {
            showRealTake(amount)
        }
    }

}
