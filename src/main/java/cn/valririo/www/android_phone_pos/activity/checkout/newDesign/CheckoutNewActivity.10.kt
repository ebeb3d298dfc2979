package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import api.CouponApi
import api.CouponApiV2
import app.checkout.payment.CheckoutBalanceHelper
import app.checkout.payment.CheckoutPaymentHelper
import app.checkout.payment.ExtData
import app.checkout.SellingManager
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.view.AppFragmentPageAdapter
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.MutiCodeToCustomer
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.util.AppUtil
import cn.valririo.www.view.ScrollControlViewPager
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.UserSession
import app.checkout2.CheckoutPayUtils
import app.ids.ViewIds
import app.ui.ActivityNavigator
import ui.DimenUtil
import java.math.BigDecimal

class CheckoutNewActivity : BaseActivity(), View.OnClickListener {

    private var hasUiLoaded = false

    private var statusFlag = false

    private var remark: String? = null

    private var hasExtraRow = false

    private lateinit var payData: CheckoutPaymentHelper
    private lateinit var extData: ExtData
    private lateinit var customerData: CheckoutBalanceHelper

    private var customerNo: String? = null

    private var customerCode: MutiCodeToCustomer? = null

    private lateinit var header: View

    private var payMethods = mutableListOf<SdkCustomerPayMethod>()

    private var guiders: List<SdkGuider>? = null

    private val fragments = mutableListOf<Fragment>()

    private lateinit var payInfoList: MutableList<PayInfoData>

    private fun onPayItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Ignores rapid repeat taps, so a dialog or screen is not opened twice.
        if (AppUtil.isFastClick()) return
        // 第0项为列表头
        if (position <= 0) return
        // Position 0 is the header, so list entries are offset by one.
        when (payInfoList[position - 1].type) {
            0 -> {
                // A discount row without a coupon opens the input only for an entire-order
                // discount; any other discount type does nothing.
                if (payInfoList[position - 1].couponUid == 0L) {
                    if (payInfoList[position - 1].discountType == DiscountType.ENTIRE_DISCOUNT) {
                        ActivityNavigator.inputEntireDiscount(this, SellingManager.getEntireDiscount())
                    }
                } else ActivityNavigator.startPromotionSelect(this, false, null)
            }

            1 -> {
                ActivityNavigator.startPromotionSelect(this, false, null)
            }

            2 -> {
                // Points and pay-method amounts can only be edited in multi-pay mode.
                if (SellingManager.isMultiPay()) {
                    ActivityNavigator.showPointsInputDialog(this, customerData.usablePoint, customerData.pointExchangeRule, SellingManager.getTotalAmount())
                } else {
                    showToastById(R.string.single_pay_can_not_mdf)
                }
            }

            3 -> {
                if (SellingManager.isMultiPay()) {
                    payMethods.firstOrNull { it.code == payInfoList[position - 1].index }?.let { payMethod ->
                        // 除当前支付方式外的各支付方式金额总和
                        var moneyWithoutYuE = BigDecimal.ZERO
                        for ((k, v) in SellingManager.getPayMethodAmounts()) {
                            if (k.code != payMethod.code) {
                                moneyWithoutYuE += v
                            }
                        }
                        // 最多可支付
                        var maxCanInput = SellingManager.getTotalAmount() - moneyWithoutYuE

                        // 代码为19的支付方式最多为会员等价购物卡金额
                        if (payMethod.code == 19) {
                            // With card money of 50, the cap above drops to 50.
                            if (customerData.equivalentShoppingCardMoney < maxCanInput) {
                                maxCanInput = customerData.equivalentShoppingCardMoney
                            }
                        }
                        // Pay rows store amounts as negative deductions, so the sign is flipped
                        // back for editing.
                        val inputValue = payInfoList[position - 1].result.negate()
                        ActivityNavigator.inputPayMethodValue(this, payMethod, inputValue, maxCanInput)
                    } ?: run {
                        showToast(getString(R.string.payment_error))
                    }
                } else {
                    showToastById(R.string.single_pay_can_not_mdf)
                }
            }

            8 -> {
                // Throws if no coupon pay method or coupon code is set when a type-8 row is
                // tapped.
                val couponPayMethod = SellingManager.getCouponPayMethod()!!
                CheckoutPayUtils.inputCouponPayData(this, couponPayMethod, extData.getCouponCode()!!)
            }
        }
    }

    private fun refreshRealTakeText() {
        if (extData.isPrepay()) {
            (findView(ViewIds.real_take_str_tv) as TextView).text = getString(R.string.prepay_total_amount, CurrencyConfig.symbol + UserSession.loginInfo.store.currencyUnit)
        } else {
            // Throws if there is no ticket. Prepay is checked first, so this is only reached
            // outside prepay.
            val firstTicket = SellingManager.getFirstTicket()!!
            // An appointment takes precedence over the refund/collect wording.
            if (firstTicket.hasAppointment) {
                (findView(ViewIds.real_take_str_tv) as TextView).text = getString(R.string.appointment_rest_amount3)
            } else if (!SellingManager.isRefund()) {
                (findView(ViewIds.real_take_str_tv) as TextView).text = getString(R.string.need_take_amount_ph, CurrencyConfig.symbol)
                (findView(ViewIds.real_take_tv) as TextView).isActivated = false
            } else {
                (findView(ViewIds.real_take_str_tv) as TextView).text = getString(R.string.need_refund_amount_ph, CurrencyConfig.symbol)
                (findView(ViewIds.real_take_tv) as TextView).isActivated = true
            }
        }
    }

    private fun inflateHeaderView() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With a null parent, the root layout params of the header layout are not applied.
        header = inflater.inflate(R.layout.adapter_pay_data_header, null)
    }

    private fun refreshRemarkView() {
        // Null and empty remarks are treated alike: the marker is hidden and the text gets full
        // padding on both sides.
        if (remark.isNullOrEmpty()) {
            (findView(ViewIds.remark_tv) as TextView).isActivated = false
            (findView(ViewIds.remark_tv) as TextView).setPadding(DimenUtil.dpToPx(12), 0, DimenUtil.dpToPx(12), 0)
            (findView(ViewIds.remark_stick_rl) as RelativeLayout).visibility = View.GONE
        } else {
            (findView(ViewIds.remark_tv) as TextView).isActivated = true
            (findView(ViewIds.remark_tv) as TextView).setPadding(DimenUtil.dpToPx(4), 0, DimenUtil.dpToPx(12), 0)
            (findView(ViewIds.remark_stick_rl) as RelativeLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Splits payMethods into pages: the first page holds 9 items when hasExtraRow is set and 12
     * otherwise, and every later page holds 12 in 4 columns.
     */
    private fun buildPayPages(rowNum: Int) {
        (findView(ViewIds.svp) as ScrollControlViewPager).pageMargin = resources.getDimensionPixelOffset(R.dimen.pay_method_rv_space)
        // 有额外一行时首页少放一行
        var pageSize = if (hasExtraRow) 9 else 12
        // 占位符
        val mockPayMethod = SdkCustomerPayMethod().apply {
            code = -999999998
        }
        fragments.clear()
        var index = 0
        while (index < payMethods.size) {
            var end = index + pageSize
            val fragment: PayMethodFragment
            if (end < payMethods.size) {
                fragment = PayMethodFragment.newInstance(ArrayList(payMethods.subList(index, end)), SellingManager.isMultiPay())
                fragment.setColumnCount(4)
            } else {
                val lastPage = payMethods.subList(index, payMethods.size)
                if (fragments.isEmpty()) {
                    // lastPage is a subList view, so this padding is also appended to payMethods
                    // itself. A sole page is filled to (rowNum minus the extra row) × 3 cells. For
                    // example, 7 methods with no extra row give rowNum 3 and 2 placeholders. If
                    // the page is already full, the range is empty and nothing is added.
                    for (i in 1..(rowNum - (if (hasExtraRow) 1 else 0)) * 3 - lastPage.size) lastPage += mockPayMethod
                } else {
                    for (i in 1..12 - lastPage.size) lastPage += mockPayMethod
                }
                fragment = PayMethodFragment.newInstance(ArrayList(lastPage), SellingManager.isMultiPay())
                // end is recomputed from the padded size, and payMethods has grown by the same
                // amount, so the loop stops after this page.
                end = index + lastPage.size
                fragment.setColumnCount(if (fragments.isEmpty()) rowNum else 4)
            }
            fragments += fragment
            index = end
            pageSize = 12
        }
        val adapter = AppFragmentPageAdapter(supportFragmentManager, fragments)
        (findView(ViewIds.svp) as ScrollControlViewPager).adapter = adapter
        (findView(ViewIds.dots_indicator) as DotsIndicator).setViewPager(findView(ViewIds.svp) as ScrollControlViewPager)
        (findView(ViewIds.svp) as ScrollControlViewPager).post {
            // Set only after the pager has been laid out, not when the adapter is attached.
            hasUiLoaded = true
        }
    }

    private fun addCouponPayInfos() {
        if (CouponApi.usedCoupons.isNotEmpty()) {
            // Each coupon source adds its own row, and each is capped separately at the amount due
            // after the points deduction.
            var couponInputValue = CouponApi.usedCoupons.map { it.prepareCoupon.dealValue }.sumOf { it }
            payInfoList += PayInfoData().apply {
                name = getString(R.string.tuangou_coupon)
                info = getString(R.string.use_tuangou_coupon_ph, CouponApi.usedCoupons.sumBy { it.qty })
                // 优惠券支付金额最多为积分抵扣后的应付金额
                if (couponInputValue >= SellingManager.getPayAfterPointEx()) {
                    couponInputValue = SellingManager.getPayAfterPointEx()
                }
                // Stored as negative, so the row reads as a deduction.
                result = -couponInputValue
                type = 8
            }
        }
        if (CouponApiV2.usedCoupons.isNotEmpty()) {
            var couponInputValue = CouponApiV2.usedCoupons.map {
                if (AppConfig.couponBookAmountOnly) {
                    // For example, a book amount of 20, a discount of 5 and a quantity of 2 give
                    // 40 here, or 50 in the other branch.
                    it.prepareCoupon.bookAmount * BigDecimal.valueOf(it.qty.toLong())
                } else {
                    (it.prepareCoupon.bookAmount + it.prepareCoupon.discountAmount) * BigDecimal.valueOf(it.qty.toLong())
                }
            }.sumOf { it }
            payInfoList += PayInfoData().apply {
                name = getString(R.string.tuangou_coupon)
                info = getString(R.string.use_tuangou_coupon_ph, CouponApiV2.usedCoupons.sumBy { it.qty })
                if (couponInputValue >= SellingManager.getPayAfterPointEx()) {
                    couponInputValue = SellingManager.getPayAfterPointEx()
                }
                result = -couponInputValue
                type = 8
            }
        }
    }

    private fun updatePagerHeight(): Int {
        val pagerPadding = resources.getDimensionPixelOffset(R.dimen.pay_method_rv_space)
        val pagerItemHeight = resources.getDimensionPixelOffset(R.dimen.pay_method_height_new) + pagerPadding
        // This counts rows of 3 (rounded up), plus one row for the extra line. For example, 10
        // methods with an extra row give 4 + 1 = 5 rows.
        val realPageNum = payMethods.size / 3 + (if (payMethods.size % 3 > 0) 1 else 0) + (if (hasExtraRow) 1 else 0)
        // Up to 4 rows, the pager is sized to fit them and cannot scroll. From 5 rows, or with 0,
        // it is held at 4 rows high and made scrollable.
        if (realPageNum in 1..4) {
            (findView(ViewIds.svp) as ScrollControlViewPager).layoutParams.height = pagerItemHeight * realPageNum + pagerPadding
            (findView(ViewIds.svp) as ScrollControlViewPager).setScrollable(false)
        } else {
            (findView(ViewIds.svp) as ScrollControlViewPager).layoutParams.height = pagerItemHeight * 4 + pagerPadding
            (findView(ViewIds.svp) as ScrollControlViewPager).setScrollable(true)
        }
        // buildPayPages uses this count as rowNum.
        return realPageNum
    }

    private fun refreshSectionVisibility() {
        // Multi-pay mode is reset from config here. The click handling and the pay pages read it.
        SellingManager.setMultiPay(!AppConfig.singlePayMode)
        (findView(ViewIds.guider_ll) as LinearLayout).visibility = if (AppConfig.guiderEnabled) View.VISIBLE else View.GONE
        if (AppConfig.guiderEnabled) {
            refreshGuiderView()
        }
        if (AppConfig.remarkEnabled) {
            (findView(ViewIds.remark_ll) as LinearLayout).visibility = View.VISIBLE
        } else {
            (findView(ViewIds.remark_ll) as LinearLayout).visibility = View.GONE
        }
        if (AppConfig.remarkEnabled) {
            refreshRemarkView()
        }
        // The label section is shown only when both tag groups and tags exist.
        if (UserSession.userTicketTagGroups.isNotEmpty() && UserSession.userTicketTags.isNotEmpty()) {
            (findView(ViewIds.label_ll) as LinearLayout).visibility = View.VISIBLE
            refreshLabelView()
        } else {
            (findView(ViewIds.label_ll) as LinearLayout).visibility = View.GONE
        }
    }

}
