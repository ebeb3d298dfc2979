/*
 * Holds the checkout payment state as package-level variables that every caller in this package
 * shares: amounts taken from the cart, the discount target, amounts per pay method, coupon and
 * point flags, and a pending card-surcharge payment. Most functions dereference session and
 * sellingData with !!, so both must be set before those functions run. reset puts the state back
 * to its defaults and also clears the coupon selections held in CouponApi and CouponApiV2.
 */
package app.checkout.payment

import android.text.TextUtils
import api.CouponApi
import api.CouponApiV2
import app.api.ItemAttributeUtils
import app.checkout.SellingData
import app.checkout.SellingManager as CartSellingManager
import app.config.AppConfig
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkThirdPartyPayment
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.hasPointExchangeProduct
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.PrepaidCardCost
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.adyen.AdyenPaymentMethodsResponse
import adyen.AdyenSupport
import log.Logger
import java.math.BigDecimal

val STATUS_INVALID: Int = -1
val STATUS_NONE: Int = 0
val STATUS_PENDING: Int = 1
val STATUS_DONE: Int = 2

/** 收银操作会话状态。 */
var session: CartSellingManager? = null
/** 购物车快照。 */
var sellingData: SellingData? = null

var ready: Boolean = false

/** 总数（原价 + 品项折扣）。 */
var totalAmount: BigDecimal? = BigDecimal.ZERO

/** 总折扣后价格。 */
var discountedAmount: BigDecimal? = BigDecimal.ZERO

/** 总原价格。 */
lateinit var originalAmount: BigDecimal

/** 未加上加价、附加费之前的原价格。 */
lateinit var originalAmountReal: BigDecimal

/** 总原价格（仅指产品已算折扣和规格价格扣除）。 */
lateinit var originalProductAmount: BigDecimal

/** 积分换购额度。 */
var pointsDiscount: BigDecimal? = BigDecimal.ZERO

var exchangeAmount: BigDecimal? = BigDecimal.ZERO

/**
 * Reading this or any other lateinit amount before it is assigned throws
 * UninitializedPropertyAccessException; reset assigns originalAmount, originalAmountReal and
 * discountAmount, but not originalProductAmount.
 */
lateinit var discountAmount: BigDecimal

/**
 * reset restores NumberUtil2.DEFAULT_DISCOUNT; applyTargetDiscount stores the formatted value and
 * copies it into sellingData.discount.
 */
var targetDiscount: BigDecimal? = NumberUtil2.DEFAULT_DISCOUNT

var adjustAmount: BigDecimal = BigDecimal.ZERO

// pay-methods
var payMethodAmounts: LinkedHashMap<SdkCustomerPayMethod, BigDecimal> = LinkedHashMap<SdkCustomerPayMethod, BigDecimal>()

var promotionCoupons: List<CustomerPromotionCoupon> = ArrayList<CustomerPromotionCoupon>()

var tipAmount: BigDecimal? = BigDecimal.ZERO

var autoCheckout: Boolean = true

var usesPointExchange: Boolean = false

var couponsChecked: Boolean = false
var depositReceived: Boolean = false
var cashOnly: Boolean = false

/**
 * reset and ExtData.readIntentExtras both set this: it is true only when no fixed pay method is
 * configured and multi-pay is not disabled in AppConfig.
 */
var allowMultiPay: Boolean = false

var allowCashback: Boolean = true

var selectedCustomerId: Int? = null

var couponDiscount: BigDecimal? = null

var lastPayMethod: SdkCustomerPayMethod? = null

var pendingAmount: BigDecimal? = BigDecimal.ZERO

var prepaidCardCosts: MutableList<PrepaidCardCost>? = null

var bookingAmount: BigDecimal? = BigDecimal.ZERO

var productList: MutableList<Product>? = null
var thirdPartyPayments: MutableList<SdkThirdPartyPayment>? = null

var cardPaid: Boolean = false
var exchangeMode: Boolean = false
private var adyenReady: Boolean = false

var pointRuleApplied: Boolean = false

/** 当前面板选中的收款方式 */
var selectedPayMethod: SdkCustomerPayMethod? = null
/** 刷卡附加费支付 payment。 */
var surchargePayment: SdkTicketPayment? = null

fun applyTargetDiscount(targetDiscount: BigDecimal) {
    // 参数与同名顶层属性重名，这里以包名限定写入属性
    app.checkout.payment.targetDiscount = ClickUtil.formatDiscount(targetDiscount)
    // Drops the cached discountResult and zeroes usePointMoney, so no result or point money from
    // the previous discount stays paired with the new one.
    sellingData!!.discountResult = null
    sellingData!!.discount = app.checkout.payment.targetDiscount
    sellingData!!.usePointMoney = BigDecimal.ZERO
}

fun hasTempReturnList(): Boolean {
    return sellingData!!.tempReturnList.isNotEmpty()
}

fun hasTempExchangeAndReturn(): Boolean {
    // True only in case mode with both an exchange list and a return list pending; if either list
    // is empty the result is false.
    return session!!.isCaseMode && sellingData!!.tempExchangeList.isNotEmpty() && sellingData!!.tempReturnList.isNotEmpty()
}

fun CheckoutNewActivity.initAdyenPaymentMethods() {
    if (TextUtils.isEmpty(AppConfig.adyenAccount)) return
    // Requests payment methods only when none are cached. On success it caches the response and
    // takes the currency from the first entry of its currency list; an unsuccessful response or an
    // error only dismisses loading.
    if (AdyenSupport.getPaymentMethods() == null) {
        showLoading()
        AdyenSupport.requestPaymentMethods().onSuccess({ response ->
            dismissLoading()
            if (response.isSuccess) {
                AdyenSupport.setPaymentMethods(response.result as AdyenPaymentMethodsResponse)
                AdyenSupport.setCurrency((AdyenSupport.getPaymentMethods()?.currency?.get(0)))
            }
        }).onFailure({ error -> dismissLoading() })
    }
}

fun initPreTicketUid(webOrderNo: String?) {
    // A web order gets a uid derived from its order number; otherwise a fresh uid is generated.
    if (!TextUtils.isEmpty(webOrderNo)) session!!.preTicketUid = ItemAttributeUtils.getUidFromWebOrderNo(webOrderNo)
    else session!!.preTicketUid = NumberUtil2.generateUid()
    Logger.log("onCreateView preTicketUid = " + app.config.UserSession.sellingManager.preTicketUid)
}

fun reset() {
    ready = false
    totalAmount = BigDecimal.ZERO
    discountedAmount = BigDecimal.ZERO
    originalAmount = BigDecimal.ZERO
    originalAmountReal = BigDecimal.ZERO
    discountAmount = BigDecimal.ZERO
    targetDiscount = NumberUtil2.DEFAULT_DISCOUNT
    sellingData!!.discountResult = null
    sellingData!!.extraAdjustAmount = BigDecimal.ZERO
    adjustAmount = BigDecimal.ZERO
    payMethodAmounts = LinkedHashMap<SdkCustomerPayMethod, BigDecimal>() 
    tipAmount = BigDecimal.ZERO
    autoCheckout = true
    usesPointExchange = false
    couponsChecked = false
    cashOnly = !AppConfig.nonCashPayEnabled
    allowCashback = true
    selectedCustomerId = null
    couponDiscount = null
    lastPayMethod = null
    pendingAmount = BigDecimal.ZERO
    productList = null
    thirdPartyPayments = null
    exchangeMode = false
    adyenReady = false
    pointRuleApplied = false
    prepaidCardCosts = null
    cardPaid = false
    cashOnly = !AppConfig.nonCashPayEnabled
    allowMultiPay = TextUtils.isEmpty(app.settings.AppSettings.getFixedPayMethod()) && !AppConfig.multiPayDisabled
    selectedPayMethod = null
    // Coupon selections are replaced with new lists rather than kept from the previous checkout.
    CouponApi.selectedCoupons = ArrayList(4)
    CouponApiV2.selectedCoupons = ArrayList(4)
    CouponApi.selectedCoupon = null
    CouponApiV2.couponCodes.clear()
    // Point usage on sellingData is cleared when the exchange type is 1, or when it is 3 and
    // resultPlus holds no point-exchange product; in every other case the early returns keep it.
    // With no rule the point fields are untouched, and surchargePayment ends up null on every
    // path.
    val rule = app.config.UserSession.customerPointRule
    if (rule != null) {
        if (rule.pointExchangeType != 1) {
            if (app.config.UserSession.customerPointRule.pointExchangeType != 3) {
                surchargePayment = null
                return
            }
            if (hasPointExchangeProduct(sellingData!!.resultPlus)) {
                surchargePayment = null
                return
            }
        }
        sellingData!!.usePoint = 0
        sellingData!!.usePointMoney = BigDecimal.ZERO
    }
    surchargePayment = null
}

/** 刷卡附加费方式 PayMethodCode。 */
private const val CARD_SURCHARGE_PAY_METHOD_CODE = -5012

fun applyCardSurcharge(surcharge: BigDecimal) {
    // compareTo ignores scale, so 0.00 counts as zero and clears the surcharge; 1.50 builds a
    // payment named Card Surcharge with code -5012 and amount 1.50.
    if (surcharge.compareTo(BigDecimal.ZERO) != 0) {
        val p = SdkTicketPayment()
        p.payMethod = "Card Surcharge"
        p.name = "Card Surcharge"
        p.payMethodCode = CARD_SURCHARGE_PAY_METHOD_CODE
        p.amount = surcharge
        surchargePayment = p
    } else {
        surchargePayment = null
    }
}
