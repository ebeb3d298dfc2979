/*
 * Runs a popup where the cashier sets a whole-order discount, either as a percent or as a target
 * amount after discount, and pushes each keystroke into SellingManager before recalculating the
 * cart. One number keyboard writes into whichever of the two text views is active. Choosing a mode
 * moves the keyboard and swaps the attached TextWatcher, so only one field drives the order at a
 * time. The other field is refreshed from RefreshEvent type 19. On confirm, the entry is checked
 * against the minimum amount, lowest discount and lowest price, opening an authorization dialog
 * when a limit is passed, and the popup closes with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.garravan.valririo.checkout.discount.DiscountResult
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DiscountUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCashier
import com.squareup.otto.Subscribe
import app.ui.ResourceUtil
import app.checkout.payment.CartUtils
import app.checkout.SellingManager
import app.ids.ViewIds
import java.math.BigDecimal

/**
 * Acts as the click listener for the two mode rows set up in onCreate.
 */
class PopCheckoutDiscount : PopBaseActivity(), View.OnClickListener {
    /**
     * Assigned in onCreate; selectAmountAfterDiscount and selectDiscountPercent use it, so calling
     * either before that assignment throws UninitializedPropertyAccessException.
     */
    lateinit var keyboardFragment: GenNumberKeyboardFragment
    /**
     * BigDecimal_100 means no percent discount. Any other value makes initDiscountState open in
     * percent mode and makes restoreDiscountOnExit reapply it.
     */
    private var discount: BigDecimal = NumberUtil2.BigDecimal_100 //整单折扣
    /**
     * Holds amountAfterDiscount, not a percent, and is written back only in the no-percent branch
     * of restoreDiscountOnExit.
     */
    private var originalDiscount: BigDecimal? = null //暂存进入弹窗前的折扣信息

    /**
     * Attached only while percent mode is active. Every edit of the percent view becomes the
     * order's entire discount.
     */
    private val percentWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // A zero or negative order amount blocks the change with a toast, while amountWatcher
            // blocks only zero.
            if (SellingManager.getOrderAmount() > BigDecimal.ZERO) {
                val percent = NumberUtil2.str2Decimal(s.toString())
                SellingManager.setEntireDiscount(percent)

                // The flag tells CartUtils whether temporary return items are present.
                CartUtils.recalculate(SellingManager.getSellingData()!!.tempReturnList.isNotEmpty())
            } else {
                showToast(R.string.order_can_not_change_amount)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

    }

    /**
     * Attached only in amount mode. The typed text is taken as the target total after discount,
     * not as a percent.
     */
    private val amountWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (SellingManager.getOrderAmount().signum() != 0) {
                // Just before this, the percent view is filled from SellingManager's current
                // percent. No percentWatcher is attached in this mode, so that write changes
                // nothing.
                val percent = NumberUtil2.str2Decimal(s.toString())

                (getCachedView(ViewIds.discount_percent_tv) as TextView).text =
                    NumberUtil2.formatDecimal(SellingManager.getDiscountPercent())
                // The percent discount is reset to 100 so the amount target is not combined with a
                // percent cut.
                SellingManager.getSellingData()!!.discount = NumberUtil2.BigDecimal_100
                // A value equal to the total clears the target. For example, with a total of 200,
                // typing 200 (or 200.00, since compareTo ignores scale) stores null, while 180
                // stores 180.
                SellingManager.getSellingData()!!.amountAfterDiscount = if (percent.compareTo(
                        SellingManager.instance.getTotalAmount()
                    ) != 0
                ) percent else null
                // Any separate discount money is zeroed, so the amount target is the only
                // reduction left.
                SellingManager.getSellingData()!!.discountMoney = BigDecimal.ZERO

                CartUtils.recalculate(SellingManager.getSellingData()!!.tempReturnList.isNotEmpty())
            } else {
                showToast(R.string.order_can_not_change_amount)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

    }

    /**
     * The absolute value is shown, so a negative order amount, as with returns, appears positive.
     */
    private fun refreshAmountAfterDiscount() {
        (getCachedView(ViewIds.amount_after_discount_tv) as TextView).text =
            NumberUtil2.formatDecimal(SellingManager.getSellingData()!!.amount.abs())
    }

    /**
     * Shows the first entire-order discount found in the result, converted by
     * DiscountUtil.handleDiscountOff.
     */
    private fun refreshDiscountPercent(discountResult: DiscountResult?) {
        val discountBasketItems = discountResult?.discountBasketItems
        // A null result, a null or empty item list, or no matching composite all fall through to
        // the literal "100".
        if (discountBasketItems != null && discountBasketItems.isNotEmpty()) {
            discountBasketItems.forEach {
                val composites = it.groupDiscountComposites()
                if (composites != null && composites.isNotEmpty()) {
                    for (cp in composites) {
                        // Composites at exactly 100 and those of other discount types are skipped.
                        if (cp != null && cp.discount.compareTo(NumberUtil2.BigDecimal_100) != 0
                            && cp.discountType == DiscountType.ENTIRE_DISCOUNT
                        ) {
                            (getCachedView(ViewIds.discount_percent_tv) as TextView).text =
                                NumberUtil2.formatDecimal(DiscountUtil.handleDiscountOff(cp.discount))
                            // Returning here means later basket items and composites are never
                            // examined.
                            return
                        }
                    }
                }
            }
        }
        (getCachedView(ViewIds.discount_percent_tv) as TextView).text = "100"
    }

    /**
     * The activated header records the mode; onRerunPromotion reads the percent header's flag to
     * decide which field to refresh.
     */
    private fun selectAmountAfterDiscount() {
        (getCachedView(ViewIds.discount_percent_header) as TextView).isActivated = false
        (getCachedView(ViewIds.amount_after_discount_header) as TextView).isActivated = true

        // The percent watcher is detached so that refreshDiscountPercent writing into the percent
        // view does not feed back into SellingManager.
        keyboardFragment.setInputView(getCachedView(ViewIds.amount_after_discount_tv) as TextView)
        (getCachedView(ViewIds.discount_percent_tv) as TextView).removeTextChangedListener(percentWatcher)
        // Removed first so that selecting the mode again does not attach the watcher twice.
        (getCachedView(ViewIds.amount_after_discount_tv) as TextView).removeTextChangedListener(amountWatcher)
        (getCachedView(ViewIds.amount_after_discount_tv) as TextView).addTextChangedListener(
            amountWatcher
        )
    }

    /**
     * Mirror of selectAmountAfterDiscount. The amount watcher is removed so that
     * refreshAmountAfterDiscount's writes stay display-only.
     */
    private fun selectDiscountPercent() {
        (getCachedView(ViewIds.amount_after_discount_header) as TextView).isActivated = false
        (getCachedView(ViewIds.discount_percent_header) as TextView).isActivated = true

        // Remove-then-add keeps percentWatcher attached exactly once, even on repeated selection.
        keyboardFragment.setInputView(getCachedView(ViewIds.discount_percent_tv) as TextView)
        (getCachedView(ViewIds.amount_after_discount_tv) as TextView).removeTextChangedListener(
            amountWatcher
        )
        (getCachedView(ViewIds.discount_percent_tv) as TextView).removeTextChangedListener(percentWatcher)
        (getCachedView(ViewIds.discount_percent_tv) as TextView).addTextChangedListener(
            percentWatcher
        )
    }

    /**
     * Clicks from any other id, or a null view, do nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.amount_after_discount_ll -> selectAmountAfterDiscount()
            R.id.discount_percent_ll -> selectDiscountPercent()
        }

    }

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_checkout_discount)
        initPopWindow()

        (getCachedView(ViewIds.title_tv) as TextView).setText(R.string.pay_order_discount)

        (getCachedView(ViewIds.amount_after_discount_ll) as LinearLayout).setOnClickListener(this)
        (getCachedView(ViewIds.discount_percent_ll) as LinearLayout).setOnClickListener(this)

        // The fragment must be in the layout under keyboard_f; if it is absent, the non-null cast
        // throws.
        keyboardFragment =
            supportFragmentManager.findFragmentById(R.id.keyboard_f) as GenNumberKeyboardFragment
        // onAction ignores actionData and runs the confirmation checks, closing the popup only
        // when every check passes or after authorization.
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                // The minimum is checked against the amount field in both modes. For example, with
                // a minimum of 50, an entry of 40 shows the toast at the end and the popup stays
                // open.
                if (SellingManager.getMinAmount() <= DecimalUtil.parse((getCachedView(ViewIds.amount_after_discount_tv) as TextView).text.toString())) {
                    if (SellingManager.getLowestDiscount() != null) {
                        // A lowest discount of 100 or more disables this check.
                        if (SellingManager.getLowestDiscount()!! < 100) {
                            val discount =
                                NumberUtil2.str2Decimal((getCachedView(ViewIds.discount_percent_tv) as TextView).text.toString())
                            // Both values are compared as raw numbers. For example, with a lowest
                            // discount of 80 and a typed 70, 80 > 70 shows the warning and asks
                            // for authorization.
                            if (BigDecimal(SellingManager.getLowestDiscount()!!).compareTo(discount) > 0) {//折扣未达到限制
                                showToast(
                                    getString(
                                        R.string.lowest_discount_warning,
                                        SellingManager.getLowestDiscount().toString(),
                                        NumberUtil2.formatDecimal(DiscountUtil.handleDiscountOff(discount))
                                    )
                                )
                                // On authorization, the authorizing cashier's lowest discount is
                                // stored and the popup closes with RESULT_OK. onCancel leaves the
                                // popup open with the entry unchanged.
                                val dialogFragment =
                                    AuthDialogFragment.newInstance(222222L)
                                dialogFragment.setDiscount(discount)
                                dialogFragment.setAuthCallback(object :
                                    AuthDialogFragment.AuthCallback {
                                    override fun onAuthorized(cashier: SdkCashier) {
                                        SellingManager.setLowestDiscount(cashier.lowestDiscount)
                                        setResult(RESULT_OK)
                                        finish()
                                    }

                                    override fun onCancel() {
                                    }

                                })
                                dialogFragment.show(this@PopCheckoutDiscount)
                                // Returning skips the price check and the normal close while the
                                // dialog decides.
                                return
                            }
                        }
                    }
                    if (SellingManager.getLowestPrice() != null) {
                        val lowestPrice = SellingManager.getLowestPrice()!!
                        // A lowest price of zero or less disables the price check.
                        if (lowestPrice > BigDecimal.ZERO) {
                            val price = NumberUtil2.str2Decimal(
                                (getCachedView(ViewIds.amount_after_discount_tv) as TextView).text.toString()
                            )
                            // The limit is the money taken off. For example, a total of 200 with
                            // 150 entered gives 50, and a lowest price of 30 is below 50, so the
                            // warning and authorization follow.
                            val discountLimit =
                                SellingManager.instance.getTotalAmount().subtract(price)
                            if (SellingManager.getLowestPrice()!! < discountLimit) {//优惠金额未达到限制
                                showToast(
                                    getString(
                                        R.string.lowest_price_warning,
                                        SellingManager.getLowestPrice().toString(),
                                        NumberUtil2.formatDecimal(discountLimit)
                                    )
                                )
                                val dialogFragment =
                                    AuthDialogFragment.newInstance(222223L)
                                dialogFragment.setDiscount(discountLimit)
                                dialogFragment.setAuthCallback(object :
                                    AuthDialogFragment.AuthCallback {
                                    override fun onAuthorized(cashier: SdkCashier) {
                                        // Same as the discount path, but the authorizing cashier's
                                        // lowest price is stored.
                                        SellingManager.setLowestPrice(cashier.lowestPrice)
                                        setResult(RESULT_OK)
                                        finish()
                                    }

                                    override fun onCancel() {
                                    }

                                })
                                dialogFragment.show(this@PopCheckoutDiscount)
                                return
                            }
                        }
                    }

                    // Reached only when the minimum amount holds and neither limit triggered a
                    // dialog.
                    setResult(RESULT_OK)
                    finish()
                } else {
                    showToast(ResourceUtil.getString(R.string.order_can_not_less_than) + NumberUtil2.formatDecimal(SellingManager.getMinAmount()))
                }
            }
        })

    }

    /**
     * Preset buttons. A null view or an unmatched id keeps "100".
     */
    fun onDiscountClick(view: View?) {
        var discount = "100"
        when (view?.id) {
            R.id.d98 -> discount = "98"
            R.id.d95 -> discount = "95"
            R.id.d90 -> discount = "90"
            R.id.d88 -> discount = "88"
            R.id.d85 -> discount = "85"
            R.id.d80 -> discount = "80"
            R.id.d70 -> discount = "70"
            R.id.d60 -> discount = "60"
        }
        // Percent mode is selected before the text is set, so percentWatcher sees the new text and
        // applies the discount to the order.
        selectDiscountPercent()

        // The preset value goes through DiscountUtil.handleDiscountOff before display, the same
        // conversion initDiscountState uses.
        val discountResult = DiscountUtil.handleDiscountOff(NumberUtil2.str2Decimal(discount))
        (getCachedView(ViewIds.discount_percent_tv) as TextView).text =
            NumberUtil2.formatDecimal(discountResult)
    }

    /**
     * Hardware keys go to the keyboard fragment while it is visible; a key it handles is consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyboardFragment.isVisible && keyboardFragment.handleKeyCode(keyCode)) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Otto subscriber. Events of any type other than 19 are ignored.
     */
    @Subscribe
    fun onRerunPromotion(event: RefreshEvent) {
        if (event.type == 19) {
            // In percent mode the user is typing the percent, so only the amount view is
            // refreshed; otherwise only the percent view is.
            if ((getCachedView(ViewIds.discount_percent_header) as TextView).isActivated) {
                // runOnUiThread keeps the view write on the main thread, whichever thread posted
                // the event.
                runOnUiThread { refreshAmountAfterDiscount() }
            } else {
                var discountResult: DiscountResult? = SellingManager.getSellingData()!!.discountResult
                // The return-side result is used in warehouse mode with temporary returns, or
                // outside warehouse mode with temporary exchanges.
                if ((SellingManager.getSellingController()!!.isWarehouseMode && SellingManager.getSellingData()!!.tempReturnList.isNotEmpty())
                    || (!SellingManager.getSellingController()!!.isWarehouseMode && SellingManager.getSellingData()!!.tempExchangeList.isNotEmpty())
                ) {
                    discountResult = SellingManager.getSellingData()!!.returnDiscountResult
                }

                runOnUiThread { refreshDiscountPercent(discountResult) }
            }
        }
    }

    override fun initDiscountState(): Boolean {
        // The intent must carry a BigDecimal under "discount"; a missing extra makes this cast
        // throw.
        discount = intent.getSerializableExtra("discount") as BigDecimal
        // Saved before any watcher fires, since attaching a watcher and setting text below can
        // overwrite amountAfterDiscount.
        originalDiscount = SellingManager.getSellingData()!!.amountAfterDiscount
        if (discount != null && discount != NumberUtil2.BigDecimal_100) {
            // Percent mode is selected first, so setting the percent text re-triggers
            // percentWatcher and reapplies the same discount.
            selectDiscountPercent()
            (getCachedView(ViewIds.amount_after_discount_tv) as TextView).text =
                NumberUtil2.formatDecimal(SellingManager.getSellingData()!!.amount)
            (getCachedView(ViewIds.discount_percent_tv) as TextView).text =
                NumberUtil2.formatDecimal(DiscountUtil.handleDiscountOff(discount))
            (getCachedView(ViewIds.discount_percent_tv) as TextView).isSelected = true
        } else {
            // An existing amount target opens amount mode. The watcher is attached before the text
            // is set, so amountWatcher re-stores the target.
            if (SellingManager.getSellingData()!!.amountAfterDiscount != null) {
                selectAmountAfterDiscount()
                discount = NumberUtil2.BigDecimal_100
                (getCachedView(ViewIds.discount_percent_tv) as TextView).text =
                    NumberUtil2.formatDecimal(DiscountUtil.handleDiscountOff(discount))
                (getCachedView(ViewIds.amount_after_discount_tv) as TextView).text =
                    NumberUtil2.formatDecimal(SellingManager.getSellingData()!!.amountAfterDiscount)
                (getCachedView(ViewIds.amount_after_discount_tv) as TextView).isSelected = true
            } else {
                // With neither discount kind set, the discounted amount fills the amount view
                // before its watcher is attached, so this initial fill changes nothing in the
                // order.
                discount = NumberUtil2.BigDecimal_100
                (getCachedView(ViewIds.discount_percent_tv) as TextView).text =
                    NumberUtil2.formatDecimal(DiscountUtil.handleDiscountOff(discount))
                (getCachedView(ViewIds.amount_after_discount_tv) as TextView).text =
                    NumberUtil2.formatDecimal(SellingManager.getDiscountedAmount())
                selectAmountAfterDiscount()
                (getCachedView(ViewIds.amount_after_discount_tv) as TextView).isSelected = true
            }
        }
        // The base result is returned unchanged after the views are prepared.
        return super.initDiscountState()
    }

    //退出时还原初始值
    override fun restoreDiscountOnExit() {
        // Uses the discount read at start, not the live entry, so edits made in the popup are
        // reverted.
        if (discount != null && discount != NumberUtil2.BigDecimal_100) {
            SellingManager.setEntireDiscount(DiscountUtil.handleDiscountOff(discount))
        } else {
            SellingManager.setEntireDiscount(DiscountUtil.handleDiscountOff(NumberUtil2.BigDecimal_100))
            // Without a starting percent, the percent is reset to 100 and the saved amount target
            // is put back, which may be null.
            SellingManager.getSellingData()!!.amountAfterDiscount = originalDiscount
        }
        // Recalculation is requested after the values are restored so the cart reflects them.
        SellingManager.getSellingController()!!.recalculateDelayed()
        super.restoreDiscountOnExit()
    }
    /**
     * Caches view lookups for this activity instance.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * When findViewById yields null, the inner return exits getCachedView with null and nothing is
     * cached. Callers cast the result straight to TextView or LinearLayout, so a missing view
     * throws there.
     */
    fun getCachedView(viewId: Int): View? {
        return viewCache.getOrPut(viewId) { findViewById(viewId) ?: return null }
    }
}
