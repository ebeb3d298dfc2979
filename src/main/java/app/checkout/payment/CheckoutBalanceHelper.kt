/*
 * Holds the member-related state of the checkout screen and decides whether a member payment may
 * go ahead. The member's discount, points and shopping-card amounts are loaded from
 * SellingManager's selling data into fields here. checkBalanceEnough compares the amount due with
 * the member's usable balance and shows either a lower-limit warning or the recharge/credit
 * dialog. The two verification passes (checkPasswordAuth for pageStatus and checkSmsAuth for
 * smsStatus) recompute only after resetAuthState marks them pending. Most setters write through to
 * the shared selling data, so this helper and the activity see the same order state.
 */
package app.checkout.payment

import android.content.Intent
import app.checkout.SellingManager
import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.UserSession
import log.Logger
import points.PointUtils
import app.payment.SessionStore
import app.ui.ResourceUtil
import cn.garravan.valririo.sync.entity.SyncUserOption
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.customer.CustomerRechargeDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.CustomerConsumeSmsVerifyConfig
import cn.valririo.www.mo.OuterCustomer
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.ShoppingCardCost
import java.math.BigDecimal

/**
 * 结账页面会员余额相关的状态与逻辑
 *
 * - 会员折扣与积分
 * - 余额检查、充值引导、信用额度判断
 * - 购物卡
 * - 密码与短信验证状态
 */
class CheckoutBalanceHelper {
    // === 余额支付选项标志 ===
    var isBalanceCheckEnabled: Boolean = true
    /**
     * Not read anywhere in this class.
     */
    private var isPrepaidFlag: Boolean = true
    var isCardPayEnabled: Boolean = false
    var outerCustomer: OuterCustomer? = null
        private set
    var isPendingRecharge: Boolean = false      // 充值对话框确认时记录的信用额度可用标志

    // === 余额相关状态标志 ===
    private var creditEnabled: Boolean = false          // 会员可使用信用额度支付
    private var customerBalanceUsed: Boolean = false

    var isMemberFlag: Boolean = false
        set(value) {
            field = value
        }

    /**
     * creditEnabled is written only inside checkBalanceEnough, so this returns whatever the last
     * balance check decided.
     */
    fun isCreditEnabled(): Boolean = creditEnabled
    val isCustomerBalanceUsed: Boolean get() = customerBalanceUsed

    // === 会员/购物卡 ===
    var shoppingCardCosts: List<ShoppingCardCost>? = null         // 购物卡列表
        private set
    var selectedShoppingCard: ShoppingCardCost? = null             // 已选择的购物卡
    val sessionData = SessionStore()
    /**
     * Starts at no discount. applyCustomerDiscount replaces it, and payWithBalance reads it when
     * it sets the order discount.
     */
    var discountRate: BigDecimal = NumberUtil2.NO_DISCOUNT         // 会员折扣率
        private set
    /**
     * Added to the member's usable balance in checkBalanceEnough. It is reset to zero when the
     * member has no shopping cards or when no member is logged in (loadMemberInfo).
     */
    var equivalentCardMoney: BigDecimal = BigDecimal.ZERO          // 等效购物卡金额
    var pointsMoney: BigDecimal = BigDecimal.ZERO
    var memberPoint: BigDecimal = BigDecimal.ZERO                  // 会员积分
        private set

    // === 支付验证 ===
    var warningDialog: WarningDialogFragment? = null // 提示框对话框实例
    /**
     * Starts at the default status, not pending, so checkPasswordAuth does nothing until
     * resetAuthState has set it to pending.
     */
    var pageStatus: Int = SellingManager.getVerifyDefault()         // 密码/短信验证状态
        private set
    var isPasswordRequired: Boolean = false          // 需要进行验证
    /**
     * Works like pageStatus: checkSmsAuth recomputes it only while it equals the pending status
     * set by resetAuthState.
     */
    var smsStatus: Int = SellingManager.getVerifyDefault()          // 第二套验证状态
        private set
    var isSmsRequired: Boolean = false               // 第二套验证是否需要
    var creditAllowed: Boolean = false

    // === 公共方法 ===

    /**
     * 按当前销售数据中的促销券重置已选促销券
     */
    fun clearPromotionCoupons() {
        // The selected list is emptied first, so the result holds only the order's own promotion
        // coupons. They are copied into a new ArrayList, so later edits to the selection do not
        // change sellingData.promotionCoupons.
        SellingManager.getSelectedCoupons().clear()
        val sellingData = SellingManager.getSellingData()!!
        val coupons = sellingData.promotionCoupons
        if (!coupons.isNullOrEmpty()) {
            SellingManager.setSelectedCoupons(ArrayList(coupons))
        } else {
            // An empty coupon list is stored as null, so readers meet only null or a non-empty
            // list.
            sellingData.promotionCoupons = null
        }
    }

    /**
     * 根据顾客信息设置折扣率
     * 顾客类型折扣优先于顾客折扣
     *
     * @param sdkCustomer 顾客信息
     */
    fun applyCustomerDiscount(sdkCustomer: SdkCustomer) {
        // A category takes priority whenever it is present, even if its discount is the
        // no-discount value. The customer's own discount is used only when the category is null.
        discountRate = if (sdkCustomer.sdkCustomerCategory != null) {
            sdkCustomer.sdkCustomerCategory.discount
        } else {
            sdkCustomer.discount
        }
    }

    /**
     * 刷新购物卡相关数据
     */
    fun refreshShoppingCard() {
        // Does nothing when no member is logged in, so the earlier card values stay as they were.
        val sellingData = SellingManager.getSellingData()!!
        if (sellingData.loginMember != null) {
            // 会员有购物卡时才处理
            if (ListUtil.isNotEmpty(sellingData.shoppingCards)) {
                // With whole-order cards, one equivalent amount is computed for the balance check.
                // Otherwise per-product card costs are rebuilt and any earlier card choice is
                // cleared, both here and in the selling data, because it may no longer match the
                // new list.
                if (!AppConfig.shoppingCardByProduct && !DeviceUtil.useShoppingCardCost()) {
                    // 计算等效购物卡金额
                    equivalentCardMoney = PointUtils.getShoppingCardMoney(sellingData.sellingProducts)
                } else {
                    // 按商品计算购物卡抵扣明细
                    selectedShoppingCard = null
                    sellingData.selectedShoppingCardCost = null
                    val products = sellingData.resultPlus
                    shoppingCardCosts = PointUtils.getShoppingCardCosts(products)
                }
            } else {
                // The member has no cards, so nothing from cards may count toward the balance.
                equivalentCardMoney = BigDecimal.ZERO
            }
        }
    }

    /**
     * 请求余额支付
     * 检查余额是否足够，不足则弹出充值对话框
     *
     * @param activity CheckoutNewActivity 实例
     */
    fun requestBalancePay(activity: CheckoutNewActivity) {
        val callback = object : BaseDialogFragment.DialogCallback {
            // Runs when the recharge dialog is confirmed. It copies the credit decision that
            // checkBalanceEnough made just before the dialog opened.
            override fun onConfirm() {
                // 记录信用额度是否可用
                this@CheckoutBalanceHelper.isPendingRecharge = this@CheckoutBalanceHelper.isCreditEnabled()
            }

            override fun onCancel() {}

            // After a recharge returns a result, the activity is told so it can reload the member
            // and try again.
            override fun onResult(data: Intent?) {
                activity.onCustomerRecharged()
            }
        }
        // needBalance is null, so the amount due is summed from the current pay amounts. click
        // keeps its default of false.
        checkBalanceEnough(activity, null, callback)
    }

    /**
     * 余额支付确认处理
     * 设置全局折扣并标记是否使用余额
     *
     * @param isCustomerBalancePay 是否使用会员余额支付
     * @return true 表示已登录会员并完成设置, false 表示未登录会员
     */
    fun payWithBalance(isCustomerBalancePay: Boolean): Boolean {
        val sellingData = SellingManager.getSellingData()!!
        // Without a logged-in member, nothing is changed and false is returned.
        if (sellingData.loginMember != null) {
            // When the discount is limited to balance payments, a non-balance payment resets the
            // order to no discount. Otherwise the member discount always applies and the balance
            // is marked as used.
            if (AppConfig.customerDiscountOnlyForBalance) {
                if (isCustomerBalancePay) {
                    setGlobalDiscount(discountRate)
                    setUseBalance(true)
                } else {
                    setGlobalDiscount(NumberUtil2.NO_DISCOUNT)
                    setUseBalance(false)
                }
            } else {
                setGlobalDiscount(discountRate)
                setUseBalance(true)
            }
            return true
        }
        return false
    }

    /**
     * 检查会员余额是否足够支付
     *
     * 该方法计算需支付金额和会员可用余额（包括实际余额和购物卡等效余额），
     * 低于余额下限时弹出提示，余额不足时弹出充值对话框引导用户充值。
     *
     */
    fun checkBalanceEnough(
        activity: CheckoutNewActivity,
        needBalance: BigDecimal?,
        callBack: BaseDialogFragment.DialogCallback,
        click: Boolean = false
    ): Boolean {
        Logger.log("equivalentShoppingCardMoney = $equivalentCardMoney")

        // 未指定时按各会员支付方式的金额合计计算
        val totalPayAmount = needBalance ?: run {
            // Example: a balance amount of 30 plus customer pay entries of 10 and 5 gives a total
            // due of 45.
            var payMethodsTotal = BigDecimal.ZERO
            for (entry in SellingManager.getCustomerPayAmounts()) {
                payMethodsTotal = payMethodsTotal.add(entry.value)
            }
            SellingManager.getBalancePayAmount().add(payMethodsTotal)
        }
        Logger.log("needBalance = $totalPayAmount")

        val sellingData = SellingManager.getSellingData()!!
        // Called without a null check, so a member must be logged in before this method runs.
        val memberBalance = sellingData.loginMember.getMoney()
        var availableBalance: BigDecimal = BigDecimal.ZERO

        // 筛选编码为 19 的支付方式
        val memberPayMethod = SellingManager.getCustomerPayAmounts()
        // The elvis operator binds tighter than ==, so a method with a null code never matches
        // code 19.
        val memberPayMethodList = memberPayMethod.filterKeys { it.code ?: -100 == 19 }
        // Shopping-card money counts only when no code-19 method is among the pay amounts and the
        // mode is not 13. Example: a balance of 100 with card money of 20 gives 120. A balance of
        // -10 with 20 gives 20. In the other branch a balance that is not positive leaves zero
        // available.
        if (memberPayMethodList.isEmpty() && UserSession.appConfigHolder.mode != 13) {
            // 等效购物卡金额计入可用余额
            if (memberBalance.compareTo(BigDecimal.ZERO) > 0) {
                // 会员余额为正时，才加入计算
                availableBalance = memberBalance.add(equivalentCardMoney)
            } else {
                availableBalance = equivalentCardMoney.add(BigDecimal.ZERO)
            }
        } else {
            if (memberBalance.compareTo(BigDecimal.ZERO) > 0) {
                availableBalance = memberBalance
            }
        }
        Logger.log("realBalance = $availableBalance")

        // 获取会员余额下限
        val memberBalanceLowerLimit: BigDecimal? = AppConfig.customerDepositRule ?. depositAmount

        // 不允许会员余额低于下限
        if (!SellingManager.isBalanceCheckSkipped() && memberBalanceLowerLimit != null && memberBalanceLowerLimit.compareTo(BigDecimal.ZERO) > 0) {
            // Example: a limit of 50 with 120 available leaves 70, so a due amount of 80 shows the
            // warning and returns false without offering a recharge.
            val remainingBalance = availableBalance.subtract(memberBalanceLowerLimit)
            if (totalPayAmount.compareTo(remainingBalance) > 0) {
                val warningDialog = SimpleWarningDialogFragment.newInstance(
                    activity.getString(
                        R.string.customer_mini_balance_warning,
                        NumberUtil2.format(memberBalanceLowerLimit)
                    )
                )
                warningDialog.setSingleButton(true)
                warningDialog.show(activity)
                return false
            }
        }

        // 余额不足时的处理
        if (!SellingManager.isBalanceCheckSkipped() && totalPayAmount.compareTo(availableBalance) > 0) {
            // This reads creditEnabled as left by an earlier call, because it is recomputed only
            // further down. Without a click, credit or the always-prompt setting, the shortfall is
            // reported as false with no dialog.
            if (!click && !creditEnabled && !AppConfig.alwaysPromptRecharge) {
                // 非点击触发、不可信用支付且未开启充值提示时直接返回失败
                return false
            }

            // The card-only amount from the first branch is reduced by the debt. Example: card
            // money of 20 and a balance of -10 give 10, so a due amount of 45 leaves a shortage of
            // 35.
            if (memberBalance.compareTo(BigDecimal.ZERO) <= 0) {
                // 如果会员余额是负数时，就把该负数加上才是真正的可用额度
                availableBalance = availableBalance.add(memberBalance)
            }
            // 需要补充的余额
            val shortageAmount = totalPayAmount.subtract(availableBalance)
            // shortageAmount is the figure shown in the recharge message, prefixed with the
            // currency symbol.
            Logger.log("rechargeAmount = $shortageAmount")
            val messageBuilder = StringBuilder(16)
            messageBuilder.append(
                ResourceUtil.getString(
                    R.string.customer_balance_need_recharge,
                    CurrencyConfig.symbol + NumberUtil2.format(shortageAmount)
                )
            )

            // 包含信用额度的判断
            creditEnabled = SellingManager.getSellingData()!!.loginMember.getCredit() == 1
            // Credit stays enabled unless a credit limit exists and the due amount is above the
            // available amount plus that limit. With no limit, credit is allowed for any amount.
            if (creditEnabled) {
                val creditLimit = SellingManager.getSellingData()!!.loginMember.getCreditLimit()
                if (creditLimit != null) {
                    if (totalPayAmount.compareTo(availableBalance.add(creditLimit)) > 0) {
                        // Example: a limit of 30 and a balance of -10 leave 20 of credit. With a
                        // balance of zero or more, the full limit is shown.
                        val remainingCredit = if (memberBalance.compareTo(BigDecimal.ZERO) < 0) {
                            // 余额为负时，剩余信用额度需扣除已欠金额
                            creditLimit.add(memberBalance)
                        } else {
                            creditLimit
                        }
                        messageBuilder.append("，\n")
                        messageBuilder.append(
                            ResourceUtil.getString(
                                R.string.credit_limit_not_enough,
                                NumberUtil2.format(creditLimit),
                                NumberUtil2.format(remainingCredit)
                            )
                        )
                        creditEnabled = false
                    }
                }
            }

            // 弹出充值确认对话框
            val rechargeDialog = CustomerRechargeDialogFragment.newHintInstance(messageBuilder.toString())
            // When credit still covers the gap, the dialog is told to offer only the credit
            // option. The caller's callback gets the confirm, cancel and result events.
            rechargeDialog.setCreditOnly(creditEnabled)
            rechargeDialog.setCallback(callBack)
            rechargeDialog.show(activity)
            return false
        }
        // Reached when the balance check is skipped or the usable amount covers the due amount.
        return true
    }

    // === 验证流程 ===

    /**
     * 按会员信息及配置计算密码/短信验证需求
     * 仅在状态待计算时执行
     */
    fun checkPasswordAuth() {
        // Runs only after resetAuthState. The flags are cleared first, so with no member the
        // result stays "nothing required" with the default status.
        val authSuccess = pageStatus == SellingManager.getVerifyPending()
        if (authSuccess) {
            isPasswordRequired = false
            pageStatus = SellingManager.getVerifyDefault()

            if (SellingManager.getSellingData()!!.loginMember != null) {
                val phone = SellingManager.getSellingData()!!.loginMember.getTel()
                var needPassword = false
                var needSms = false
                // In separate-verify mode, the password and SMS rules each depend on whether the
                // member came from a card or was typed in. The user option is a fallback only when
                // no password-verify config exists.
                if (DeviceUtil.isSeparateVerifyMode()) {
                    // 会员卡密码不为空
                    if (StringUtil.isNotEmpty(SellingManager.getSellingData()!!.loginMember.getPassword())) {
                        // 会员卡密码验证
                        if (AppConfig.customerPasswordVerifyConfig != null) {
                            if (UserSession.fromCard) {
                                if (AppConfig.customerPasswordVerifyConfig.getFromCard() == 1) {
                                    isPasswordRequired = true
                                    needPassword = true
                                }
                            } else {
                                if (AppConfig.customerPasswordVerifyConfig.getFromInput() == 1) {
                                    isPasswordRequired = true
                                    needPassword = true
                                }
                            }
                        } else if (UserSession.userOption != null && UserSession.userOption.getCustomerPayAuth() == 1) {
                            // 没有密码验证配置时，按用户配置项判断
                            isPasswordRequired = true
                            needPassword = true
                        }
                    }

                    // 短信验证
                    if (AppConfig.customerConsumeSmsVerifyConfig != null) {
                        if (UserSession.fromCard) {
                            if (AppConfig.customerConsumeSmsVerifyConfig.getFromCardSms() == 1) {
                                // SMS is required only when the member has a non-blank phone.
                                if (StringUtil.isNotBlank(phone)) {
                                    isPasswordRequired = true
                                    needSms = true
                                }
                            }
                        } else {
                            if (AppConfig.customerConsumeSmsVerifyConfig.getFromInputSms() == 1) {
                                if (StringUtil.isNotBlank(phone)) {
                                    isPasswordRequired = true
                                    needSms = true
                                }
                            }
                        }
                    }
                } else {
                    val syncUserOption: SyncUserOption? = UserSession.userOption
                    if (syncUserOption != null && syncUserOption.getCustomerPayAuth() == 1) {
                        if (StringUtil.isNotEmpty(SellingManager.getSellingData()!!.loginMember.getPassword())) {
                            isPasswordRequired = true
                            needPassword = true
                        }
                    }

                    // 短信验证需同时满足刷卡和输入两项配置
                    val smsVerifyConfig: CustomerConsumeSmsVerifyConfig? = AppConfig.customerConsumeSmsVerifyConfig
                    // The bitwise and of the two settings must equal 1, so with 0/1 values both
                    // the card and input settings must be on.
                    if (smsVerifyConfig != null && (smsVerifyConfig.getFromInputSms() and AppConfig.customerConsumeSmsVerifyConfig.getFromCardSms()) == 1) {
                        if (StringUtil.isNotBlank(phone)) {
                            isPasswordRequired = true
                            needSms = true
                        } else if (!needPassword) {
                            isPasswordRequired = true
                            needSms = true
                        }
                    }
                }

                // A password-only case keeps the default status while isPasswordRequired is true.
                // confirmType then maps that default to the default verify type.
                pageStatus = if (needPassword && needSms) {
                    SellingManager.getVerifyPasswordAndSms()
                } else if (needSms) {
                    SellingManager.getVerifySms()
                } else {
                    SellingManager.getVerifyDefault()
                }
            }
        }
    }

    fun checkSmsAuth() {
        if (SellingManager.getSellingData()!!.loginMember != null) {
            // Like checkPasswordAuth, this recomputes only while smsStatus is pending and a member
            // is logged in.
            if (smsStatus == SellingManager.getVerifyPending()) {
                isSmsRequired = false
                smsStatus = SellingManager.getVerifyDefault()

                var smsValidationPassed = false
                var authCompleted = false

                if (StringUtil.isNotEmpty(SellingManager.getSellingData()!!.loginMember.getPassword())) {
                    // The second password step applies only to members who have a password. It
                    // alone can make isSmsRequired true while smsStatus stays at the default.
                    smsValidationPassed = AppConfig.secondPasswordVerify
                    isSmsRequired = smsValidationPassed
                }

                if (DeviceUtil.isSeparateVerifyMode()) {
                    if (AppConfig.secondSmsVerifyConfig != null) {
                        if (UserSession.fromCard) {
                            if (AppConfig.secondSmsVerifyConfig.getFromCardSms() == 1) {
                                authCompleted = true
                                isSmsRequired = true
                            }
                        } else {
                            if (AppConfig.secondSmsVerifyConfig.getFromInputSms() == 1) {
                                authCompleted = true
                                isSmsRequired = true
                            }
                        }
                    }
                } else {
                    val smsVerifyConfig: CustomerConsumeSmsVerifyConfig? = AppConfig.secondSmsVerifyConfig
                    if (smsVerifyConfig != null) {
                        if ((smsVerifyConfig.getFromInputSms() and AppConfig.secondSmsVerifyConfig.getFromCardSms()) == 1) {
                            authCompleted = true
                            isSmsRequired = true
                        }
                    }
                }

                // Password plus SMS gives the combined status, SMS alone gives the SMS status, and
                // everything else gives the default.
                smsStatus = if (smsValidationPassed && authCompleted) {
                    SellingManager.getVerifyPasswordAndSms()
                } else if (authCompleted) {
                    SellingManager.getVerifySms()
                } else {
                    SellingManager.getVerifyDefault()
                }
            }
        }
    }

    /**
     * 重置所有验证状态，使下次检查时重新计算
     */
    fun resetAuthState() {
        isPasswordRequired = false
        // Setting both statuses to pending is what lets the next checkPasswordAuth and
        // checkSmsAuth calls recompute.
        pageStatus = SellingManager.getVerifyPending()
        isSmsRequired = false
        smsStatus = SellingManager.getVerifyPending()
    }

    // === 支付方式变更处理 ===

    /**
     * 支付方式变更时的处理
     * 当用户切换支付方式时，清空购物卡选择
     *
     * @param payMethod 用户选择的支付方式
     */
    fun onPayMethodChanged(payMethod: SdkCustomerPayMethod) {
        // The card choice is cleared only when a card is selected and the new method's code is not
        // 19. A null code counts as not 19.
        if (selectedShoppingCard != null) {
            // 编码为 19 的支付方式不作处理
            if (payMethod.code == null || payMethod.code != 19) {
                // 其他支付方式时，清空购物卡的选择
                selectedShoppingCard = null
                val sellingData = SellingManager.getSellingData()!!
                sellingData.selectedShoppingCardCost = null
            }
        }
    }

    // === 会员信息加载 ===
    /**
     * 加载会员信息
     * 根据顾客数据设置折扣和积分信息，无会员时清空等效购物卡金额
     */
    fun loadMemberInfo() {
        // With a member, the discount and points are refreshed. Without one, only the card money
        // is zeroed, and discountRate and memberPoint keep their earlier values.
        if (SellingManager.getSellingData()!!.loginMember != null) {
            val customer = SellingManager.getSellingData()!!.loginMember
            applyCustomerDiscount(customer)
            memberPoint = SellingManager.getSellingData()!!.loginMember.getPoint()
        } else {
            equivalentCardMoney = BigDecimal.ZERO
        }
    }

    fun setGlobalDiscount(discount: BigDecimal) {
        // Writes through UserSession's config holder rather than SellingManager.getSellingData(),
        // unlike setUseBalance.
        UserSession.appConfigHolder.sellingData.discount = discount
    }


    /**
     * 设置使用余额
     */
    fun setUseBalance(isUse: Boolean) {
        // This flag lives on the shared selling data, so the activity and other helpers see the
        // same value.
        SellingManager.getSellingData()!!.useBalance = isUse
    }

    // === 结账页面读写的状态 ===
    private var usePoints: Boolean = false
    private var payMethod: SdkCustomerPayMethod? = null
    private var targetChanged: Boolean = false
    private var cardChanged: Boolean = false
    private var customerChanged: Boolean = false
    private var passwordVerified: Boolean = false
    private var allowResale: Boolean = false
    private var selectedDiscount: BigDecimal? = null
    /**
     * One CouponHelper per instance of this class, exposed through getCouponHelper.
     */
    private val couponHelper = CouponHelper()

    fun setUsePoints(use: Boolean) {
        usePoints = use
    }

    /**
     * The method is stored before onPayMethodChanged runs, so a switch away from code 19 also
     * drops the selected shopping card.
     */
    fun setPayMethod(payMethod: SdkCustomerPayMethod) {
        this.payMethod = payMethod
        onPayMethodChanged(payMethod)
    }

    fun getShoppingCards(): List<ShoppingCardCost>? = shoppingCardCosts

    fun isTargetChanged(): Boolean = targetChanged

    fun setTargetChanged(changed: Boolean) {
        targetChanged = changed
    }

    fun isCardChanged(): Boolean = cardChanged

    fun setCardChanged(changed: Boolean) {
        cardChanged = changed
    }

    /** Several cards and none chosen: the member still picks one. */
    fun hasPendingCard(): Boolean = selectedShoppingCard == null && (shoppingCardCosts?.size ?: 0) > 1

    /**
     * Passes the current card list and selection so the picker can show the existing choice.
     */
    fun showPendingCard(activity: CheckoutNewActivity) {
        app.ui.ActivityNavigator.toShoppingCardSelect(activity, shoppingCardCosts, selectedShoppingCard)
    }

    fun getCouponHelper(): CouponHelper = couponHelper

    fun setSelectedDiscount(discount: BigDecimal?) {
        selectedDiscount = discount
    }

    fun getCustomer(): SdkCustomer? = SellingManager.getSellingData()!!.sdkCustomer

    /**
     * The customer is written to the shared selling data. A null customer leaves discountRate
     * unchanged.
     */
    fun setCustomer(customer: SdkCustomer?) {
        SellingManager.getSellingData()!!.sdkCustomer = customer
        if (customer != null) applyCustomerDiscount(customer)
    }

    fun setCustomerChanged(changed: Boolean) {
        customerChanged = changed
    }

    /** The points the member may spend: the member's points, none without a member. */
    val usablePoint: BigDecimal get() = memberPoint

    /**
     * Same value as usablePoint: both return memberPoint as last loaded by loadMemberInfo.
     */
    val maxPoint: BigDecimal get() = memberPoint

    val pointExchangeRule get() = UserSession.customerPointRule

    /** A balance payment reads the member's balance fresh from the server once. */
    /** The member is fetched again before a balance payment, once: the answer turns the check off. */
    fun needRefreshCustomer(): Boolean = isBalanceCheckEnabled

    fun isPasswordVerified(): Boolean {
        // The auth check is a no-op unless the status is pending, so this normally reads the flags
        // from the last computation. Any case that needs no password counts as verified.
        checkPasswordAuth()
        return passwordVerified || !isPasswordRequired
    }

    fun setPasswordVerified(verified: Boolean) {
        passwordVerified = verified
    }

    fun allowSkipPassword(): Boolean = !isPasswordRequired

    /**
     * Asks the member's password (or SMS code, as pageStatus says) for a balance payment when the shop
     * requires it: the member's confirm pop-up opens (its answer comes back under request 300); false
     * while it is open, true when nothing is to be asked.
     */
    fun verifyPassword(activity: CheckoutNewActivity, amount: BigDecimal, callback: BaseDialogFragment.DialogCallback, showDialog: Boolean): Boolean {
        // The required flags are refreshed first. The call returns true when nothing is required
        // or the password was already verified. Otherwise it opens the member confirm screen only
        // if showDialog is set, using the verify type mapped from pageStatus, and returns false.
        checkPasswordAuth()
        if (!isPasswordRequired || passwordVerified) return true
        if (showDialog) {
            app.ui.ActivityNavigator.toCustomerConfirm(activity, SellingManager.getSellingData()!!.loginMember, confirmType(pageStatus))
        }
        return false
    }

    /**
     * The local flag and the selling data's useBalance are set together so they stay in step.
     * prepareNormalPay clears both.
     */
    fun prepareBalancePay() {
        customerBalanceUsed = true
        setUseBalance(true)
    }

    fun prepareNormalPay() {
        customerBalanceUsed = false
        setUseBalance(false)
    }

    fun needBalanceConfirm(): Boolean {
        // Recomputes only while smsStatus is pending. isSmsRequired can be true from the second
        // password setting alone.
        checkSmsAuth()
        return isSmsRequired
    }

    /** The member's second check as the confirm pop-up's verify type: SMS alone, password or SMS, else the password. */
    fun getBalanceConfirmType(): Int = confirmType(smsStatus)

    /**
     * Statuses other than the SMS and combined ones, including the default and pending statuses,
     * map to the default verify type.
     */
    private fun confirmType(status: Int): Int = when (status) {
        SellingManager.getVerifySms() -> SellingManager.smsVerifyType()
        SellingManager.getVerifyPasswordAndSms() -> SellingManager.consumeVerifyType()
        else -> SellingManager.defaultVerifyType()
    }

    /**
     * Always false, so the extra payment confirmation never applies here.
     */
    fun needPayConfirm(): Boolean = false

    fun getPayConfirmType(): Int = 1

    fun setAllowResale(allow: Boolean) {
        allowResale = allow
    }
}
