package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.checkout.payment.CartUtils
import app.checkout.payment.ExtData
import app.checkout.SellingManager
import app.config.CurrencyConfig
import app.config.UserSession
import app.repo.SyncPaymethodMergeManager
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod
import app.ids.ViewIds
import java.math.BigDecimal

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {
    private var payMethods: MutableList<SdkCustomerPayMethod> = ArrayList()

    private lateinit var extData: ExtData

    private lateinit var abcScanPayMethods: MutableList<SdkCustomerPayMethod>

    private var alipayPayMethod: SdkCustomerPayMethod? = null    // 合并设置中的支付宝支付方式

    private var secondPayMethod: SdkCustomerPayMethod? = null    // 合并设置中的微信支付方式

    private var hasExtraRow: Boolean = false

    private fun refreshPayMethods() {
        payMethods.clear()
        val isTotalEnough = if (CartUtils.isActive()) {
            // The comparison is strict, so paying exactly the due amount does not count as enough.
            CartUtils.getPaidAmount() > CartUtils.getDueAmount()
        } else {
            SellingManager.isRestrictedMode()
        }
        val payMethodTmp = UserSession.getExistPayMethods(
            isTotalEnough, extData.isRestrictedOrder()
        )
        // The flag is reset on every refresh and set again only when a merge succeeds.
        hasExtraRow = false
        // 根据合并收款设置，将支付宝和微信支付方式合并为一项
        val mergeSetting = SyncPaymethodMergeManager.getInstance().getMergeSetting()
        if (mergeSetting != null) {
            alipayPayMethod = payMethodTmp.firstOrNull { it.code == mergeSetting.alipayPayMethodCode }
            secondPayMethod = payMethodTmp.firstOrNull { it.code == mergeSetting.wxpayMethodCode }
            // Merging needs both codes among the existing methods. Otherwise both fields are
            // cleared so a match from an earlier refresh is not kept.
            if (alipayPayMethod == null || secondPayMethod == null) {
                alipayPayMethod = null
                secondPayMethod = null
            } else {
                hasExtraRow = true
                payMethodTmp.remove(alipayPayMethod)
                payMethodTmp.remove(secondPayMethod)
                val showName = if (TextUtils.isEmpty(mergeSetting.showName)) {
                    getString(R.string.mobile_payment)
                } else {
                    mergeSetting.showName
                }
                // 合并后的移动支付项
                val payMethod = SdkCustomerPayMethod()
                // This fixed code identifies the synthetic merged mobile entry.
                payMethod.code = -999999999
                payMethod.name = showName
                payMethod.apiName = showName
                payMethod.enable = 1
                payMethodTmp.add(0, payMethod)
            }
        }
        // 将农行嘉兴扫码支付方式提取出来，合并为一项
        val iterator = payMethodTmp.iterator()
        // This list is refilled on every refresh, so methods from an earlier call don't pile up.
        abcScanPayMethods.clear()
        while (iterator.hasNext()) {
            val payMethod = iterator.next()
            if (payMethod.isAbcJiaxingScan) {
                abcScanPayMethods.add(payMethod)
                iterator.remove()
            }
        }
        if (ListUtil.isNotEmpty(abcScanPayMethods)) {
            // 农行组合支付项
            val payMethod = SdkCustomerPayMethod()
            // This fixed code identifies the synthetic ABC combined entry.
            payMethod.code = -11111111
            payMethod.name = getString(R.string.abc_combine_pay)
            payMethod.apiName = getString(R.string.abc_combine_pay)
            payMethod.enable = 1
            // The ABC item goes second, right after the merged mobile item when a merge happened.
            payMethodTmp.add(1, payMethod)
        }
        // Code 2 may be absent, for example when the merge removed it. indexOfFirst then gives -1,
        // the first sublist is empty and the points entry lands at the front.
        val alipayIndex = payMethodTmp.indexOfFirst { it.code == 2 }
        payMethods.addAll(payMethodTmp.subList(0, alipayIndex + 1))
        // The points option is offered only when neither the selling mode nor the order is
        // restricted.
        if (!SellingManager.isRestrictedMode() && !extData.isRestrictedOrder()) {
            val customerPointRule = UserSession.customerPointRule
            if (customerPointRule != null && customerPointRule.enablePointExchange == 1
                && (customerPointRule.pointExchangeType == 1 || customerPointRule.pointExchangeType == 3)
                && ((customerPointRule.pointExchangeAmount > BigDecimal.ZERO) || ListUtil.isNotEmpty(UserSession.pointExchangeItems))
            ) {
                // 添加会员积分选项
                val payMethod = SdkCustomerPayMethod()
                payMethod.code = 10
                payMethod.name = getString(R.string.hys_customer_integral)
                payMethod.apiName = getString(R.string.hys_customer_integral)
                payMethod.enable = 1
                payMethods.add(payMethod)
            }
        }
        payMethods.addAll(payMethodTmp.subList(alipayIndex + 1, payMethodTmp.size))
    }

    /**
     * @param payAmount 已付金额
     * @param realTake  实际需付
     */
    private fun updateChangeDisplay(payAmount: BigDecimal, realTake: BigDecimal) {
        (findView(ViewIds.bottom_finish_ll) as RelativeLayout).layoutParams.height = (findView(ViewIds.bottom_ll) as LinearLayout).height + ResourceUtil.dpToPx(2)
        (findView(ViewIds.discount_btn) as Button).isEnabled = false
        (findView(ViewIds.coupon_btn) as Button).isEnabled = false
        // The comparison is strict, so an exact payment shows the finish state instead of a zero
        // change. Paid 100 against 80 shows 20 change.
        if (payAmount > realTake) {
            // 找零
            (findView(ViewIds.real_take_str_tv) as TextView).text =
                getString(R.string.change_pb, CurrencyConfig.symbol)
            (findView(ViewIds.real_take_str_tv) as TextView).visibility = View.VISIBLE
            (findView(ViewIds.real_take_tv) as TextView).visibility = View.GONE
            (findView(ViewIds.change_tv) as TextView).text =
                NumberUtil2.formatMoney(payAmount - realTake)
            (findView(ViewIds.change_tv) as TextView).visibility = View.VISIBLE
            (findView(ViewIds.real_take_tv) as TextView).textSize = 36f
        } else {
            // 完成
            (findView(ViewIds.real_take_str_tv) as TextView).visibility = View.INVISIBLE
            (findView(ViewIds.real_take_tv) as TextView).text =
                getString(R.string.can_finish)
            (findView(ViewIds.real_take_tv) as TextView).visibility = View.VISIBLE
            (findView(ViewIds.real_take_tv) as TextView).isEnabled = false
            (findView(ViewIds.real_take_tv) as TextView).textSize = 24f
            (findView(ViewIds.prepay_amount_tv) as TextView).visibility = View.GONE
            (findView(ViewIds.change_tv) as TextView).visibility = View.GONE
        }
        (findView(ViewIds.bottom_finish_ll) as RelativeLayout).visibility = View.VISIBLE
        if (extData.isAppointment()) {
            (findView(ViewIds.finish_and_continue_appointment_btn) as Button).visibility = View.VISIBLE
        }
    }

    private var stateFlag = false

    fun enableCheckoutButtons() {
        (findView(ViewIds.left_iv) as ImageView).isEnabled = true
        (findView(ViewIds.customer_ll) as LinearLayout).isEnabled = true
        (findView(ViewIds.guider_ll) as LinearLayout).isEnabled = true
        (findView(ViewIds.remark_ll) as LinearLayout).isEnabled = true
        (findView(ViewIds.discount_btn) as Button).isEnabled = true
        (findView(ViewIds.coupon_btn) as Button).isEnabled = true
        (findView(ViewIds.print_btn) as Button).isEnabled = true
        (findView(ViewIds.finish_btn) as Button).isEnabled = true
        (findView(ViewIds.finish_btn2) as Button).isEnabled = true
    }
}
