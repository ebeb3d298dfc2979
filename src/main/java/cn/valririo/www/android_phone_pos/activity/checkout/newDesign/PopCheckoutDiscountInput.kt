/*
 * Runs a popup screen where the cashier changes the order's discount through one of three linked
 * fields (a discount rate, the amount after discount, or the amount taken off) and picks how the
 * payable amount is rounded. The keyboard fragment types into whichever row onClick activated.
 * That row's TextWatcher debounces through scheduleCalculate, which later runs dispatchDiscount in
 * preview mode to write into SellingManager's selling data and call CartUtils.recalculate. When a
 * RefreshEvent of type 19 arrives, onRefresh rewrites the rows not being edited. The confirm key
 * reruns the last previewed mode with discount-limit checks, and rounding choices set
 * UserSession.roundingType and apply it at once.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.checkout.payment.CartUtils
import app.checkout.SellingManager
import cn.garravan.valririo.checkout.discount.DiscountResult
import cn.garravan.valririo.checkout.vo.DiscountContext
import cn.garravan.valririo.checkout.vo.RoundingType
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.PopCheckoutDiscountInputBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.AsyncTaskRunner
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import com.squareup.otto.Subscribe
import app.config.AppConfig
import app.config.CurrencyConfig
import app.config.UserSession
import log.Logger
import app.ui.ResourceUtil
import sale.FeatureFlags
import popup.LoadingPopupWindow
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

class PopCheckoutDiscountInput : PopBaseActivity(), View.OnClickListener {

    private lateinit var keyboard: GenNumberKeyboardFragment
    private lateinit var binding: PopCheckoutDiscountInputBinding
    /**
     * Discount rate passed in through the "discount" intent extra; onCreate shows it, and
     * onTitleLeftClick writes it back on reset.
     */
    private var discountValue: BigDecimal? =BigDecimal.ZERO
    /**
     * Set in onCreate only when the order already carries an after-discount amount; it then drives
     * the initial after and reduction texts and the reset path.
     */
    private var fixedAfterAmount: BigDecimal? = null
    /**
     * Mode of the last preview that actually ran (0 rate, 1 after amount, 2 reduction). It stays
     * -1 until then, and confirming at -1 closes the screen without applying anything.
     */
    private var pendingAction: Int = -1
    /**
     * True from a scheduleCalculate call until its delayed preview starts; while it is true the
     * confirm key is ignored, so a stale mode is never applied.
     */
    private val delayCalcPending = AtomicBoolean(false)
    /**
     * Replaced on every scheduleCalculate call and cancelled in onDestroy.
     */
    private var delayTimer: Timer = Timer("delayCalculate")
    /**
     * Set before a rounding change is applied. While it is true the rate and reduction watchers
     * ignore text changes, and onRefresh writes the reduction row once and clears it.
     */
    private var waitingForRefresh: Boolean = false
    /**
     * Picks which row selectDefaultMode activates: 0 rate, 1 after amount, 2 reduction.
     */
    private var selectMode = 0
    /**
     * Set by onTitleLeftClick to mark a reset. It makes the watchers close the screen instead of
     * toasting when nothing is discountable, makes onRefresh press enter to confirm, and lets the
     * back key through.
     */
    private var isLeftTitleClicked: Boolean = false
    private var popupWindow: LoadingPopupWindow? = null
    /**
     * Captured when the activity object is built, before onCreate; onTitleLeftClick restores
     * UserSession.roundingType to it.
     */
    private var defaultRounding: RoundingType = UserSession.roundingType
    private var isReturnMode: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PopCheckoutDiscountInputBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initPopWindow()
        registerBus()

        // Sale mode 2 is treated as a return. For returns, amounts can be negative, so comparisons
        // below use absolute values or flipped signs.
        isReturnMode = UserSession.sellingState.saleMode == 2

        // The surcharge is kept out of the shown after-discount amount and added back to the
        // reduction, so both rows exclude it.
        val (extSb, totalSurcharge) = buildDiscountInfo()
        updateExtText(extSb)

        binding.titleTv.text = getString(R.string.pay_order_discount)

        binding.afterMoneySymbolTv.text = CurrencyConfig.symbol
        binding.subMoneySymbolTv.text = CurrencyConfig.symbol

        binding.totalAmountTv.text = DecimalUtil.format(SellingManager.getSellAmount())
        // The cast assumes the caller always puts a BigDecimal under "discount".
        discountValue = intent.getSerializableExtra("discount") as BigDecimal
        // Only a value equal to BigDecimal.ZERO is formatted as is; any other rate has trailing
        // zeros stripped first.
        binding.discountTv.text = if (discountValue == BigDecimal.ZERO) {
            DecimalUtil.format(discountValue ?: BigDecimal.ZERO)
        } else {
            DecimalUtil.format(ClickUtil.stripZeros(discountValue ?: BigDecimal.ZERO))
        }

        // An existing after-discount amount means the order was discounted by amount, so the
        // current amount is remembered as the fixed target.
        if (SellingManager.getSellingData()!!.amountAfterDiscount != null) {
            fixedAfterAmount = UserSession.sellingState.sellingData.amount
        }

        if (UserSession.sellingState.sellingData.serviceFeeRate.compareTo(BigDecimal.ZERO) > 0) {
            binding.afterMoneySubTv.visibility = View.VISIBLE
        } else {
            binding.afterMoneySubTv.visibility = View.GONE
        }

        // Example: sell amount 100, amount 90, surcharge 5 gives an after text of 85 and a
        // reduction text of 100 - 90 + 5 = 15.
        if (fixedAfterAmount != null) {
            binding.afterMoneyTv.text = DecimalUtil.format(fixedAfterAmount!!.subtract(totalSurcharge))
            binding.subMoneyTv.text = DecimalUtil.format(SellingManager.getSellAmount().subtract(fixedAfterAmount!!).add(totalSurcharge))
            binding.afterMoneySubTv.text = getString(R.string.after_money_sub_str, NumberUtil2.formatNumber(UserSession.sellingState.sellingData.serviceFeeRate) + "%", CurrencyConfig.symbol + fixedAfterAmount!!)
        } else {
            val afterMoney = SellingManager.getSellingData()!!.amount
            binding.afterMoneyTv.text = DecimalUtil.format(afterMoney.subtract(totalSurcharge))
            binding.subMoneyTv.text = DecimalUtil.format(SellingManager.getSellAmount().subtract(SellingManager.getSellingData()!!.amount).add(totalSurcharge))
            binding.afterMoneySubTv.text = getString(R.string.after_money_sub_str, NumberUtil2.formatNumber(UserSession.sellingState.sellingData.serviceFeeRate) + "%", CurrencyConfig.symbol + UserSession.sellingState.sellingData.amount)
        }

        binding.subMoneyLl.setOnClickListener(this)
        binding.discountLl.setOnClickListener(this)
        binding.afterMoneyLl.setOnClickListener(this)

        // Reduction row watcher. It converts the amount taken off into an after-discount amount
        // and previews that as mode 2.
        binding.subMoneyTv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only the active row reacts; text written into inactive rows by other code passes
                // through unnoticed.
                if (!binding.subMoneyLl.isActivated) {
                    return
                }
                if (waitingForRefresh && binding.subMoneyLl.isActivated) {
                    return
                }
                s?.let {
                    // Nothing on the order can be discounted. During a reset the screen just
                    // closes; otherwise the cashier is told.
                    if (SellingManager.getCanDiscountAmount().compareTo(BigDecimal.ZERO) == 0) {
                        if (isLeftTitleClicked) onBackPressed() else showToast(R.string.fix_price_product_cant_discount_price)
                        return
                    }
                    // The sign is dropped, so a return's "-20" counts as 20 against the absolute
                    // discountable amount.
                    val value = NumberUtil2.parse(it.toString()).abs()
                    if (value.compareTo(if (isReturnMode) SellingManager.getCanDiscountAmount().abs() else SellingManager.getCanDiscountAmount()) > 0) {
                        showWarning("扣减金额不能大于可折扣总额")
                        return
                    }
                    // Example: sell amount 120 and a typed 20 give 100, written to the after row
                    // (inactive, so its watcher does nothing) and scheduled as mode 2 with "100".
                    val sellAfterMoney = SellingManager.getSellAmount().subtract(value)
                    binding.afterMoneyTv.text = NumberUtil2.formatNumber(sellAfterMoney)
                    scheduleCalculate(2, null, sellAfterMoney.toPlainString())
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Rate row watcher. An emptied field is previewed as rate "100".
        binding.discountTv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!binding.discountLl.isActivated) return
                if (waitingForRefresh && binding.discountLl.isActivated) return
                if (SellingManager.getCanDiscountAmount().compareTo(BigDecimal.ZERO) == 0) {
                    if (isLeftTitleClicked) onBackPressed() else showToast(R.string.fix_price_product_cant_discount_price)
                    return
                }
                scheduleCalculate(0, if (s == null || s.length == 0) "100" else s.toString(), null)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // After-amount row watcher. An emptied field falls back to the full sell amount, i.e. no
        // discount.
        binding.afterMoneyTv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!binding.afterMoneyLl.isActivated) return
                if (SellingManager.getCanDiscountAmount().compareTo(BigDecimal.ZERO) == 0) {
                    if (isLeftTitleClicked) onBackPressed() else showToast(R.string.fix_price_product_cant_discount_price)
                    return
                }
                val sellMoney = if (s == null || s.length == 0) SellingManager.getSellAmount().toPlainString() else s.toString()
                scheduleCalculate(1, null, sellMoney)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // The layout must host a GenNumberKeyboardFragment at keyboard_f, or this cast throws.
        val fragment = supportFragmentManager.findFragmentById(R.id.keyboard_f)
        keyboard = fragment as GenNumberKeyboardFragment
        keyboard.setInputType(13)
        keyboard.setInputView(binding.discountTv)
        keyboard.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            // "CANCLE" is the wipe button; any other action is treated as confirm.
            override fun onAction(actionData: String) {
                if (FeatureFlags.inputLocked) return
                if (actionData == "CANCLE") {
                    // Activates the reduction row so the refresh after rounding lands in the other
                    // rows as usual.
                    onClick(binding.subMoneyLl)
                    // When no manual wipe mode is configured or wipeZeroLock is set, the button
                    // toggles between jiao wiping and the user's default rounding; otherwise it
                    // opens the wipe popup.
                    val isCloud = UserSession.sdkUserOptionExt == null ||
                            TextUtils.isEmpty(UserSession.sdkUserOptionExt.manualBalanceWipeMode) || AppConfig.wipeZeroLock > 0
                    val isJiao = UserSession.roundingType == RoundingType.WIPE_ZERO_JIAO
                    when {
                        !isCloud -> showWipePopup(keyboard.getCancelButton())
                        isJiao -> {
                            UserSession.resetRoundingType(UserSession.userOption)
                            waitingForRefresh = true
                            UserSession.sellingState.manualWipe = false
                            dispatchDiscount(1, 3, null, null)
                        }
                        else -> {
                            UserSession.roundingType = RoundingType.WIPE_ZERO_JIAO
                            waitingForRefresh = true
                            UserSession.sellingState.manualWipe = true
                            dispatchDiscount(1, 3, null, null)
                        }
                    }
                } else {
                    // A debounced preview has not run yet, so the field values and pendingAction
                    // may not match; the key press is dropped.
                    if (delayCalcPending.get()) return
                    val totalValue = DecimalUtil.toBigDecimal(binding.subMoneyTv.text.toString())
                    // The reduction is rechecked here because the watcher only warns and does not
                    // block confirming.
                    if (totalValue.compareTo(if (isReturnMode) SellingManager.getCanDiscountAmount().abs() else SellingManager.getCanDiscountAmount()) > 0) {
                        showWarning("扣减金额不能大于可折扣总额")
                        return
                    }
                    // Both the rate and after texts must be non-empty for any mode, since the
                    // limit checks use both. dispatchDiscount returns false when an authorization
                    // dialog takes over; that dialog closes the screen itself after approval.
                    val success = when (pendingAction) {
                        0, 1, 2 -> {
                            val discountRate = binding.discountTv.text.toString()
                            if (TextUtils.isEmpty(discountRate)) return
                            val afterMoney = binding.afterMoneyTv.text.toString()
                            if (TextUtils.isEmpty(afterMoney)) return
                            dispatchDiscount(1, pendingAction, discountRate, afterMoney)
                        }
                        else -> true
                    }
                    if (success) onBackPressed()
                }
            }
        })

        selectDefaultMode()
        AsyncTaskRunner.postDelayed({ updateWipeButton() }, 200)
    }

    /**
     * 根据 action 类型调用对应折扣函数
     * @param actionType 1 为确认（需校验折扣权限），其他为输入时的预计算
     * @param pendingType 0 折扣率，1 折后金额，2 扣减金额，3 抹零
     * @param discountRate 折扣率
     * @param afterMoney 折后金额
     */
    private fun dispatchDiscount(
        actionType: Int,
        pendingType: Int,
        discountRate: String?,
        afterMoney: String?
    ): Boolean {
        // Returns false only when a confirm-mode limit check hands off to the authorization
        // dialog. Rounding (3) always returns true, and in preview mode type 3 does nothing.
        if (actionType == 1) {
            when (pendingType) {
                0 -> return applyAmountDiscount(pendingType, discountRate, afterMoney, true)
                1, 2 -> return applyRateDiscount(pendingType, discountRate, afterMoney, true)
                3 -> {
                    applyRoundingToPayItems()
                }
            }
        } else {
            when (pendingType) {
                0 -> applyAmountDiscount(pendingType, discountRate, afterMoney, false)
                1, 2 -> applyRateDiscount(pendingType, discountRate, afterMoney, false)
            }
        }
        return true
    }

    /**
     * 按折后金额换算折扣率，并写入 sellingData
     */
    private fun applyRateDiscount(pendingType: Int, discountRate: String?, afterMoney: String?, needPolicyCheck: Boolean): Boolean {
        // Only used for the lowest-discount check; the stored rate is recomputed below from the
        // amount.
        val discount = discountRate?.let { ClickUtil.stripZeros(DecimalUtil.toBigDecimal(it)).toPlainString() }

        // Passes type 1 so the authorized retry comes back into this method without checks.
        if (needPolicyCheck && !checkDiscountLimits(1, discount, afterMoney, ::applyRateDiscount)) {
            return false
        }

        // Rate = (after - undiscountable) x 100 / discountable, at scale 9 with mode 6
        // (ROUND_HALF_EVEN). Example: after 85, undiscountable 10, discountable 90 gives
        // 83.333333333.
        val afterMoneyValue = DecimalUtil.toBigDecimal(afterMoney)
        if (SellingManager.getCanDiscountAmount() != BigDecimal.ZERO) {
            val discountAmount = afterMoneyValue.subtract(SellingManager.getCannotDiscountAmount()).multiply(NumberUtil2.HUNDRED)
                .divide(SellingManager.getCanDiscountAmount(), 9, 6)
            SellingManager.setDiscount(discountAmount)
        }
        // The order-level rate is reset to 100 because the discount is now carried by the amount.
        SellingManager.getSellingData()!!.discount = NumberUtil2.HUNDRED
        // An after amount equal to the sell amount means no discount, so the stored target is
        // cleared instead of kept.
        if (afterMoneyValue.compareTo(SellingManager.getSellAmount()) != 0) {
            SellingManager.getSellingData()!!.amountAfterDiscount = afterMoneyValue.abs()
        } else {
            SellingManager.getSellingData()!!.amountAfterDiscount = null
        }
        SellingManager.getSellingData()!!.payPoint = BigDecimal.ZERO
        SellingManager.getSellingData()!!.discountType = 0
        CartUtils.recalculate(SellingManager.getSellingData()!!.tempReturnList.isNotEmpty())
        return true
    }

    /**
     * 按输入的折扣率写入 sellingData
     */
    private fun applyAmountDiscount(pendingType: Int, discountRate: String?, afterMoney: String?, needPolicyCheck: Boolean): Boolean {
        // The rate is stored before the check because the authorization dialog reads it back
        // through SellingManager.getDiscount().
        SellingManager.setDiscount(NumberUtil2.parseDecimal(discountRate!!, NumberUtil2.HUNDRED))
        val discount = ClickUtil.stripZeros(DecimalUtil.toBigDecimal(discountRate)).toPlainString()

        if (needPolicyCheck && !checkDiscountLimits(0, discount, afterMoney, ::applyAmountDiscount)) {
            return false
        }

        // Rate and after-amount discounts are exclusive: a rate discount clears
        // amountAfterDiscount.
        SellingManager.setDiscount(ClickUtil.stripZeros(SellingManager.getDiscount()))
        SellingManager.getSellingData()!!.amountAfterDiscount = null
        SellingManager.getSellingData()!!.discount = SellingManager.getDiscount()
        SellingManager.getSellingData()!!.payPoint = BigDecimal.ZERO
        Logger.debug("sellingData.payPoint = ${SellingManager.getSellingData()!!.payPoint}")
        // Any prepaid card split is dropped, since its amounts were based on the previous total.
        if (SellingManager.getPrepaidCardCosts() != null && SellingManager.getPrepaidCardCosts().size > 0) {
            SellingManager.setPrepaidCardAmount(BigDecimal.ZERO)
            SellingManager.getPrepaidCardCosts().clear()
        }
        CartUtils.recalculate(SellingManager.getSellingData()!!.tempReturnList.isNotEmpty())
        return true
    }

    /**
     * 统一的折扣折扣权限校验，超出限制时弹出授权框，授权后以不校验的方式重新执行 callback
     */
    private fun checkDiscountLimits(
        type: Int, discountRate: String?, afterMoney: String?,
        callback: (Int, String?, String?, Boolean) -> Boolean
    ): Boolean {
        // The lowest-discount rule fails when the entered rate is below the allowed minimum; for
        // example a minimum of 80 blocks 75. discountRate must parse as a plain number.
        if (SellingManager.getLowestDiscount() != null && discountRate != null) {
            val lowestDiscount = BigDecimal(SellingManager.getLowestDiscount()!!)
            if (lowestDiscount.compareTo(BigDecimal(discountRate)) > 0) {
                showWarning(getString(R.string.lowest_discount_warning, SellingManager.getLowestDiscount().toString(), discountRate))
                val fragment = AuthDialogFragment.newInstance(222222L)
                fragment.setDiscount(SellingManager.getDiscount())
                // After approval the same apply method reruns with needPolicyCheck false and
                // closes the screen when it succeeds.
                fragment.setOnAuthListener {
                    if (callback(type, discountRate, afterMoney, false)) onBackPressed()
                }
                fragment.show(this)
                // Returning false stops the caller; the change is applied only from the listener.
                return false
            }
        }
        var targetAmount: BigDecimal? = null
        if (afterMoney != null) {
            // targetAmount is the reduction, not the new price: sell 100 with after 70 gives 30.
            targetAmount = SellingManager.getSellAmount().subtract(BigDecimal(afterMoney))
        }
        // Fails when the reduction is larger than getLowestPrice(); with the numbers above, a
        // limit of 20 fails and opens authorization for 30.
        if (SellingManager.getLowestPrice() != null && targetAmount != null && SellingManager.getLowestPrice().compareTo(targetAmount) < 0) {
            showWarning(getString(R.string.lowest_price_warning, SellingManager.getLowestPrice().toString(), NumberUtil2.formatNumber(targetAmount)))
            val fragment = AuthDialogFragment.newInstance(222223L)
            fragment.setDiscount(targetAmount)
            fragment.setOnAuthListener {
                if (callback(type, discountRate, afterMoney, false)) onBackPressed()
            }
            fragment.show(this)
            return false
        }
        return true
    }

    /**
     * Debounces input. Each call cancels the previous timer and creates a new one, because a
     * cancelled java.util.Timer cannot schedule again. Only the last edit within 500 ms is
     * calculated, and delayCalcPending stays true until that calculation runs (cleared just
     * before it, so the confirm a reset sends from onRefresh is taken).
     */
    private fun scheduleCalculate(value: Int, q: String?, r: String?) {
        delayCalcPending.set(true)
        delayTimer.cancel()
        delayTimer = Timer("delayCalculate")
        delayTimer.schedule(object : TimerTask() {
            override fun run() {
                // The TimerTask runs on the timer's own thread, so the state change and preview
                // are posted to the main thread where the views live.
                binding.root.post {
                    // Recorded before the preview so a later confirm reruns the same mode.
                    pendingAction = value
                    delayCalcPending.set(false)
                    dispatchDiscount(0, value, q, r)
                }
            }
        }, 500)
    }

    private fun dismissPopup() {
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow?.dismiss()
        }
    }

    /**
     * Rounding is shown as what changes on the payable: a positive amount (money taken off) gets
     * "-", a negative one "+". Example: 0.80 becomes "-" plus the formatted 0.80, and -0.02
     * becomes "+" plus the formatted 0.02.
     */
    private fun formatRounding(value: BigDecimal): String {
        val sign = when {
            value.compareTo(BigDecimal.ZERO) > 0 -> "-"
            value.compareTo(BigDecimal.ZERO) < 0 -> "+"
            else -> ""
        }
        return sign + NumberUtil2.formatNumber(value.abs())
    }

    /**
     * Returns the info text (a line about the undiscountable amount, only when it is positive) and
     * the total "surcharge" fee, zero when there is no discount result.
     */
    private fun buildDiscountInfo(): Pair<StringBuilder, BigDecimal> {
        val sb = StringBuilder(64)
        if (SellingManager.getCannotDiscountAmount().signum() > 0) {
            sb.append(getString(R.string.checkout_cannot_discount_ph, CurrencyConfig.symbol + DecimalUtil.format(SellingManager.getCannotDiscountAmount())))
        }
        val discountResult = UserSession.sellingState.sellingData.discountResult
        val totalSurcharge = discountResult?.getTotalAdditionalFee("surcharge") ?: BigDecimal.ZERO
        return Pair(sb, totalSurcharge)
    }

    /**
     * Wiping is allowed for every payment when no limit list is configured. Otherwise at least one
     * code in the comma list must match a pay method in the context, and an empty pay list is
     * refused.
     */
    private fun isPayMethodWipeAllowed(discountContext: DiscountContext): Boolean {
        val wipeLimit = if (UserSession.userOption != null) UserSession.userOption.balanceWipeLimitPayMethods else ""
        if (wipeLimit == null || wipeLimit.isEmpty()) return true
        if (discountContext.paymethods.size <= 0) return false
        val batchPayMethods = discountContext.paymethods.map { it.getCode() }
        // Split with limit 0 and trailing empties dropped, so "1,3," yields "1" and "3"; each
        // entry must be an integer or toInt throws.
        val wipeLimitPayMethodsStr = Regex("[,]").split(wipeLimit, 0).dropLastWhile { it.isEmpty() }
        val wipeLimitPayMethods = wipeLimitPayMethodsStr.map { it.toInt() }
        return wipeLimitPayMethods.any { it in batchPayMethods }
    }

    private fun updateExtText(extSb: StringBuilder) {
        binding.extTv.apply {
            if (extSb.isNotEmpty()) {
                binding.extTv.text = extSb
                visibility = View.VISIBLE
            } else visibility = View.GONE
        }
    }

    /**
     * onClick does the activation, so each choice also points the keyboard at that row.
     */
    private fun selectDefaultMode() {
        when (selectMode) {
            0 -> onClick(binding.discountLl)
            1 -> onClick(binding.afterMoneyLl)
            2 -> onClick(binding.subMoneyLl)
        }
    }

    /**
     * Sets the wipe key's enabled and selected state, weight and label from the current discount
     * result and rounding settings.
     */
    private fun updateWipeButton() {
        val wButton = keyboard.getCancelButton()
        val discountResult = UserSession.sellingState.sellingData.discountResult
        val discountContext = discountResult.discountContext

        // The key is only disabled here and never re-enabled by this method.
        if (!isPayMethodWipeAllowed(discountContext)) {
            wButton.isEnabled = false
            return
        }
        // Rounding is off, nothing is discountable, rounding is locked, or no rounding is chosen:
        // the key shows a plain, unselected label.
        if (!UserSession.isRoundingEnabled() || SellingManager.getCanDiscountAmount().compareTo(BigDecimal.ZERO) == 0 || AppConfig.wipeZeroLock > 0
            || UserSession.roundingType == RoundingType.NONE) {
            wButton.isSelected = false
            wButton.setTypeface(null, Typeface.NORMAL)
            wButton.text = "抹零"
            return
        }

        wButton.isSelected = true
        wButton.setTypeface(null, Typeface.BOLD)
        // The label shows the rounding already applied by the discount result, signed by
        // formatRounding.
        val roundingAmount = discountResult.getRounding()
        val jsonStr = if (UserSession.sdkUserOptionExt == null) "" else UserSession.sdkUserOptionExt.manualBalanceWipeMode
        if (TextUtils.isEmpty(jsonStr)) {
            wButton.text = "抹零"
            return
        }
        // A manual choice names its unit; otherwise the key shows the automatic rounding, except
        // in return mode, where it is shown as off.
        if (UserSession.sellingState.manualWipe) {
            wButton.text = when (UserSession.roundingType) {
                RoundingType.WIPE_ZERO_FEN -> "抹分 ${formatRounding(roundingAmount)}"
                RoundingType.WIPE_ZERO_JIAO -> "抹角 ${formatRounding(roundingAmount)}"
                RoundingType.WIPE_ZERO_YUAN -> "抹元 ${formatRounding(roundingAmount)}"
                else -> "抹零"
            }
        } else if (isPayMethodWipeAllowed(discountContext) && !isReturnMode) {
            wButton.text = "自动 ${formatRounding(roundingAmount)}"
        } else {
            wButton.isSelected = false
            wButton.setTypeface(null, Typeface.NORMAL)
            wButton.text = "抹零"
        }
    }

    /**
     * 弹出抹零选择 Popup
     */
    private fun showWipePopup(rootView: View?) {
        // Refuses to open twice while a popup is showing, and opens nothing when nothing can be
        // discounted.
        rootView ?: return
        if (popupWindow != null && popupWindow!!.isShowing) return
        if (SellingManager.getCanDiscountAmount().compareTo(BigDecimal.ZERO) == 0) {
            showToast(R.string.fix_price_product_cant_discount_price)
            return
        }

        val discountResult = SellingManager.getSellingData()!!.discountResult
        val discountContext = discountResult.discountContext

        val view = LayoutInflater.from(this).inflate(R.layout.pop_wipe_zero, null)
        val cancelV = view.findViewById<View>(R.id.cancel)
        val cloudLL = view.findViewById<View>(R.id.cloud_ll)
        val cloudTv = view.findViewById<TextView>(R.id.cloud_tv)
        val fenLL = view.findViewById<View>(R.id.fen_ll)
        val fenTv = view.findViewById<TextView>(R.id.fen_tv)
        val jiaoLL = view.findViewById<View>(R.id.jiao_ll)
        val jiaoTv = view.findViewById<TextView>(R.id.jiao_tv)
        val yuanLL = view.findViewById<View>(R.id.yuan_ll)
        val yuanTv = view.findViewById<TextView>(R.id.yuan_tv)

        val editorItemWidth = ResourceUtil.getDimen(this, R.dimen.bottomButtonWidthLarge)
        val editorItemHeight = ResourceUtil.getDimen(this, R.dimen.setting_item_height)
        // Starts at one row height and grows by one row for each option row that stays visible, so
        // the popup can be centred over the key.
        var popHeight = editorItemHeight

        if (UserSession.isRoundingEnabled()) {
            // The automatic (cloud) option is offered only when rounding is enabled, a pay method
            // allows wiping, a rounding type is set, and the sale is not a return.
            if (!isPayMethodWipeAllowed(discountContext) || UserSession.roundingType == RoundingType.NONE || isReturnMode) {
                cloudLL.visibility = View.GONE
            } else {
                val cloudRounding = UserSession.cloudRoundingType(UserSession.userOption)
                cloudTv.text = formatRounding(calcRoundingDiff(discountContext, discountResult, cloudRounding))
                popHeight += editorItemHeight
            }
        } else cloudLL.visibility = View.GONE

        val jsonStr = if (UserSession.sdkUserOptionExt == null) "" else UserSession.sdkUserOptionExt.manualBalanceWipeMode
        // Turning on manualWipe in the JSON config shows all three wipe rows; otherwise each row
        // needs its own flag set to 1.
        val isManualWipe = JsonUtil.getInt(jsonStr, "manualWipe", 0) == 1
        if (!isManualWipe && JsonUtil.getInt(jsonStr, "balanceWipeZeroFen", 0) != 1) {
            fenLL.visibility = View.GONE
        } else {
            fenTv.text = formatRounding(calcRoundingDiff(discountContext, discountResult, RoundingType.WIPE_ZERO_FEN))
            popHeight += editorItemHeight
        }
        if (!isManualWipe && JsonUtil.getInt(jsonStr, "balanceWipeZeroJiao", 0) != 1) {
            jiaoLL.visibility = View.GONE
        } else {
            jiaoTv.text = formatRounding(calcRoundingDiff(discountContext, discountResult, RoundingType.WIPE_ZERO_JIAO))
            popHeight += editorItemHeight
        }
        if (!isManualWipe && JsonUtil.getInt(jsonStr, "balanceWipeZeroYuan", 0) != 1) {
            yuanLL.visibility = View.GONE
        } else {
            yuanTv.text = formatRounding(calcRoundingDiff(discountContext, discountResult, RoundingType.WIPE_ZERO_YUAN))
            popHeight += editorItemHeight
        }

        val window = LoadingPopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also { popupWindow = it }
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isOutsideTouchable = true
        window.elevation = 10.0f
        // The x offset centres a popup of editorItemWidth over the key. The y offset centres it
        // vertically: a key 80 high with popHeight 180 gives -(80 + 50) = -130.
        window.showAsDropDown(rootView, -(editorItemWidth - rootView.width) / 2, -(rootView.height + (popHeight - rootView.height) / 2))

        cancelV.setOnClickListener { onCancelWipeClick(it) }
        cloudLL.setOnClickListener { onCloudWipeClick(it) }
        fenLL.setOnClickListener { onFenWipeClick(it) }
        jiaoLL.setOnClickListener { onJiaoWipeClick(it) }
        yuanLL.setOnClickListener { onYuanWipeClick(it) }
    }

    private fun onCancelWipeClick(view: View) {
        // Set before dispatching so the text changes caused by the recalculation are not taken as
        // cashier input.
        waitingForRefresh = true
        // Turning rounding off leaves the manualWipe flag as it was.
        UserSession.roundingType = RoundingType.NONE
        dispatchDiscount(1, 3, null, null)
        dismissPopup()
    }

    private fun onCloudWipeClick(view: View) {
        waitingForRefresh = true
        UserSession.sellingState.manualWipe = false
        // The automatic choice takes the rounding type derived from the user options and clears
        // the manual flag.
        UserSession.roundingType = UserSession.cloudRoundingType(UserSession.userOption)
        dispatchDiscount(1, 3, null, null)
        dismissPopup()
    }

    private fun onFenWipeClick(view: View) {
        waitingForRefresh = true
        UserSession.sellingState.manualWipe = true
        UserSession.roundingType = RoundingType.WIPE_ZERO_FEN
        dispatchDiscount(1, 3, null, null)
        dismissPopup()
    }

    private fun onJiaoWipeClick(view: View) {
        waitingForRefresh = true
        UserSession.sellingState.manualWipe = true
        UserSession.roundingType = RoundingType.WIPE_ZERO_JIAO
        dispatchDiscount(1, 3, null, null)
        dismissPopup()
    }

    private fun onYuanWipeClick(view: View) {
        waitingForRefresh = true
        UserSession.sellingState.manualWipe = true
        UserSession.roundingType = RoundingType.WIPE_ZERO_YUAN
        dispatchDiscount(1, 3, null, null)
        dismissPopup()
    }

    /**
     * The payable amount is rounded by the chosen rounding type, on its size so a return's amount
     * goes toward zero too: wiping the jiao makes 12.80 into 12. Pay,
     * receivable and rounded amounts all take that value. With two or more pay items, the second
     * becomes the total minus the first (total 12, first 5 gives 7) and any further items keep
     * their values. A single item takes the whole total.
     */
    private fun applyRoundingToPayItems() {
        val amount = SellingManager.getSellingData()!!.amount
        // The enum ordinal is what roundAmount receives, so the order of RoundingType constants
        // matters here.
        val roundingValue = SellingManager.roundAmount(UserSession.roundingType.ordinal, amount.abs()).multiply(BigDecimal(amount.signum()))
        SellingManager.setPayAmount(roundingValue)
        SellingManager.setReceivableAmount(roundingValue)
        SellingManager.setRoundedAmount(roundingValue)
        // Pay item order comes from the map's key order; only the first two keys are used.
        val keys = SellingManager.getPayItems().keys.toMutableList()
        if (ListUtil.hasItems(keys)) {
            if (keys.size > 1) {
                SellingManager.getPayItems()[keys[1]] = roundingValue.subtract(SellingManager.getPayItems()[keys[0]])
            } else {
                SellingManager.getPayItems()[keys[0]] = roundingValue
            }
        }
        CartUtils.recalculate(SellingManager.getSellingData()!!.tempReturnList.isNotEmpty())
    }

    /**
     * Returns how much a rounding type would take off the current total (negative when it rounds
     * up), shown in the wipe popup. The rounding already applied is added back first, so every
     * option is measured from the same unrounded total. A total of zero or less gives zero.
     */
    fun calcRoundingDiff(discountContext: DiscountContext, discountResult: DiscountResult, roundingType: RoundingType): BigDecimal {
        var totalAmount = if (isReturnMode) UserSession.sellingState.sellingData.amount.abs() else UserSession.sellingState.sellingData.amount
        val rounding = discountResult.getRounding()
        totalAmount = totalAmount.add(rounding)
        var result = BigDecimal.ZERO
        if (totalAmount.compareTo(BigDecimal.ZERO) <= 0) return result

        when (roundingType) {
            RoundingType.ROUNDING_FEN -> result = totalAmount.setScale(2, RoundingMode.HALF_UP)
            RoundingType.ROUNDING_JIAO -> result = totalAmount.setScale(1, RoundingMode.HALF_UP)
            RoundingType.ROUNDING_YUAN -> result = totalAmount.setScale(0, RoundingMode.HALF_UP)
            // Wiping drops digits: fen 12.87 to 12.8 (0.07), jiao 12.87 to 12 (0.87).
            RoundingType.WIPE_ZERO_FEN -> result = totalAmount.setScale(1, RoundingMode.FLOOR)
            RoundingType.WIPE_ZERO_JIAO -> result = totalAmount.setScale(0, RoundingMode.FLOOR)
            // The divide keeps the scale of the total, so 127.5 becomes 12.7, then 12, then 120, a
            // difference of 7.5.
            RoundingType.WIPE_ZERO_YUAN -> result = totalAmount.divide(BigDecimal.TEN, RoundingMode.FLOOR).setScale(0, RoundingMode.FLOOR).multiply(BigDecimal.TEN)
            // Works on the part below 0.1: under 0.05 goes down to .x0, above goes down to .x5.
            // Example: 12.37 to 12.35 (0.02), 12.33 to 12.30 (0.03).
            RoundingType.MEDIAN_DOWN -> {
                val m = BigDecimal("0.05")
                val median = totalAmount.remainder(BigDecimal("0.1"))
                result = when {
                    median.compareTo(BigDecimal.ZERO) == 0 -> totalAmount
                    median.compareTo(m) < 0 -> totalAmount.subtract(median)
                    median.compareTo(m) == 0 -> totalAmount
                    else -> totalAmount.subtract(median).add(m)
                }
            }
            // Any non-zero part below 0.1 becomes 0.05: 12.33 goes to 12.35, a difference of
            // -0.02.
            RoundingType.MEDIAN -> {
                val median = totalAmount.remainder(BigDecimal("0.1"))
                result = when {
                    median.compareTo(BigDecimal.ZERO) == 0 -> totalAmount
                    else -> totalAmount.subtract(median).add(BigDecimal("0.05"))
                }
            }
            // Under 0.05 goes up to .x5, above goes up to the next 0.1: 12.37 to 12.40 (-0.03).
            RoundingType.MEDIAN_UP -> {
                val m = BigDecimal("0.05")
                val median = totalAmount.remainder(BigDecimal("0.1"))
                result = when {
                    median.compareTo(BigDecimal.ZERO) == 0 -> totalAmount
                    median.compareTo(m) < 0 -> totalAmount.subtract(median).add(m)
                    median.compareTo(m) == 0 -> totalAmount
                    else -> totalAmount.subtract(median).add(m).add(m)
                }
            }
            // Up to 0.02 goes down to .x0, up to 0.07 goes to .x5, above that goes to the next
            // 0.1: 12.32 to 12.30, 12.36 to 12.35, 12.38 to 12.40.
            RoundingType.THREE_HALF_DOWN -> {
                val f2 = BigDecimal("0.02")
                val f5 = BigDecimal("0.05")
                val f7 = BigDecimal("0.07")
                val median = totalAmount.remainder(BigDecimal("0.1"))
                result = when {
                    median.compareTo(BigDecimal.ZERO) == 0 -> totalAmount
                    median.compareTo(f2) <= 0 -> totalAmount.subtract(median)
                    median.compareTo(f7) <= 0 -> totalAmount.subtract(median).add(f5)
                    else -> totalAmount.subtract(median).add(f5).add(f5)
                }
            }
            else -> result = totalAmount
        }
        return totalAmount.subtract(result)
    }

    /**
     * Exactly one row is active at a time; the watchers use this flag to decide which row is the
     * input.
     */
    override fun onClick(view: View?) {
        if (view == binding.subMoneyLl) {
            binding.discountLl.isActivated = false
            binding.afterMoneyLl.isActivated = false
            binding.subMoneyLl.isActivated = true
            keyboard.setInputView(binding.subMoneyTv)
            // In a return with a negative amount, the amount rows start with "-" so typed values
            // come out negative.
            keyboard.setInputText(if (isReturnMode && SellingManager.isNegativeAmount()) "-" else "")
        } else if (view == binding.discountLl) {
            binding.subMoneyLl.isActivated = false
            binding.afterMoneyLl.isActivated = false
            binding.discountLl.isActivated = true
            keyboard.setInputView(binding.discountTv)
            keyboard.resetInitialText()
        } else if (view == binding.afterMoneyLl) {
            binding.subMoneyLl.isActivated = false
            binding.discountLl.isActivated = false
            binding.afterMoneyLl.isActivated = true
            keyboard.setInputView(binding.afterMoneyTv)
            keyboard.setInputText(if (isReturnMode && SellingManager.isNegativeAmount()) "-" else "")
        }
    }

    /**
     * Preset rate buttons; an unknown id means "100". The rate row is activated first so
     * setInputText goes to discountTv and its watcher previews the rate.
     */
    fun onDiscountClick(view: View?) {
        val text = when (view?.id) {
            R.id.d98 -> "98"
            R.id.d95 -> "95"
            R.id.d90 -> "90"
            R.id.d88 -> "88"
            R.id.d85 -> "85"
            R.id.d80 -> "80"
            R.id.d70 -> "70"
            R.id.d60 -> "60"
            else -> "100"
        }
        onClick(binding.discountLl)
        keyboard.setInputText(text)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key passes through only during a reset; every other key press is consumed here.
        return if (keyCode == KeyEvent.KEYCODE_BACK && isLeftTitleClicked) super.onKeyDown(keyCode, event)
        else true
    }

    override fun onDestroy() {
        // Stops a pending debounced preview from posting after the screen is gone.
        delayTimer.cancel()
        super.onDestroy()
    }

    @Subscribe
    fun onRefresh(refreshEvent: RefreshEvent) {
        // Only type 19 is handled; other refresh events are ignored.
        if (refreshEvent.type == 19) {
            val (sb, totalSurcharge) = buildDiscountInfo()
            updateExtText(sb)

            var afterMoney = SellingManager.getSellingData()!!.amount
            binding.afterMoneySubTv.text = getString(R.string.after_money_sub_str, NumberUtil2.formatNumber(UserSession.sellingState.sellingData.serviceFeeRate) + "%", CurrencyConfig.symbol + UserSession.sellingState.sellingData.amount)
            // While the cashier edits the after row, their text is kept. If it differs from the
            // recalculated amount, it is used instead (with the surcharge added back) for the
            // totals below.
            if (!binding.afterMoneyLl.isActivated) {
                binding.afterMoneyTv.text = DecimalUtil.format(SellingManager.getSellingData()!!.amount.subtract(totalSurcharge))
            } else {
                val oldAfterMoney = DecimalUtil.toBigDecimal(binding.afterMoneyTv.text.toString())
                if (afterMoney.subtract(totalSurcharge).compareTo(oldAfterMoney) != 0) {
                    afterMoney = oldAfterMoney.add(totalSurcharge)
                }
            }
            // The reduction including the surcharge: sell 200, amount 170, surcharge 0 gives 30.
            val totalFeeAfterDiscount = SellingManager.getSellAmount().subtract(afterMoney).add(totalSurcharge)
            // After a rounding change only the reduction row is refreshed. The flag is cleared
            // after that write, so the reduction watcher still skips it.
            if (waitingForRefresh) {
                binding.subMoneyTv.text = DecimalUtil.format(totalFeeAfterDiscount)
                waitingForRefresh = false
            } else {
                if (!binding.discountLl.isActivated) {
                    val currentPartTxt = if (isReturnMode && SellingManager.isNegativeAmount()) {
                        // Amounts are negative in a negative return, so the comparison is flipped:
                        // a reduction beyond the discountable amount shows "--".
                        if (totalFeeAfterDiscount.compareTo(SellingManager.getCanDiscountAmount()) >= 0) {
                            var discountRate = SellingManager.getCanDiscountAmount().subtract(totalFeeAfterDiscount)
                            // Rate = (discountable - reduction) x 100 / discountable at scale 3,
                            // mode 4 (ROUND_HALF_UP). Example: discountable 200 with reduction 30
                            // gives 85.000, shown as 85.
                            discountRate = discountRate.multiply(NumberUtil2.HUNDRED).divide(SellingManager.getCanDiscountAmount(), 3, 4)
                            DecimalUtil.format(ClickUtil.stripZeros(discountRate))
                        } else "--"
                    } else {
                        if (totalFeeAfterDiscount.compareTo(SellingManager.getCanDiscountAmount()) <= 0) {
                            var discountRate = SellingManager.getCanDiscountAmount().subtract(totalFeeAfterDiscount)
                            discountRate = discountRate.multiply(NumberUtil2.HUNDRED).divide(SellingManager.getCanDiscountAmount(), 3, 4)
                            DecimalUtil.format(ClickUtil.stripZeros(discountRate))
                        } else "--"
                    }
                    binding.discountTv.text = currentPartTxt
                }
                if (!binding.subMoneyLl.isActivated) {
                    binding.subMoneyTv.text = DecimalUtil.format(totalFeeAfterDiscount)
                }
            }
            updateWipeButton()
            // During a reset, pressing enter confirms once the restored values are recalculated,
            // which then closes the screen.
            if (isLeftTitleClicked) {
                keyboard.handleKeyCode(KeyEvent.KEYCODE_ENTER)
            }
        }
    }

    override fun onTitleLeftClick(view: View?) {
        isLeftTitleClicked = true
        // Restores the rounding type captured when the screen was built.
        UserSession.roundingType = defaultRounding
        selectDefaultMode()
        // An order that came in with a fixed after amount is restored as that amount, through the
        // after row or as a reduction, and previewed again by the matching watcher.
        if (fixedAfterAmount != null) {
            if (selectMode == 1) {
                binding.afterMoneyTv.text = fixedAfterAmount!!.toPlainString()
            } else {
                onClick(binding.subMoneyLl)
                val loseMoney = SellingManager.getSellAmount().subtract(fixedAfterAmount)
                binding.subMoneyTv.text = loseMoney.toPlainString()
            }
        } else if (discountValue != null) {
            if (selectMode == 1) {
                binding.afterMoneyTv.text = DecimalUtil.format(UserSession.sellingState.sellingData.amount)
            } else {
                binding.discountTv.text = ClickUtil.stripZeros(discountValue).toPlainString()
            }
        }
    }

    companion object
}
