/*
 * Runs a popup where the cashier enters how many customer points to redeem for money. It reads
 * usePoint, maxPoint and maxMoney from the launching intent, caps maxPoint by the selling state's
 * appliedCustomerPoint, and prefills the field. Each accepted edit writes the point amount and
 * mode into the shared selling state and asks for a delayed recalculation. The CaculateEvent
 * subscriber then shows the resulting money and either resets the points and closes, or returns
 * usePoint. The keyboard action returns the typed points directly, and cancelling restores the
 * initial amount.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.PopPointExMoneyNewBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.otto.CaculateEvent
import cn.valririo.www.util.NumberUtil2
import app.config.CurrencyConfig
import app.config.UserSession as SellingHolder
import log.Logger
import app.checkout.SellingManager
import com.squareup.otto.Subscribe
import java.math.BigDecimal

class PopPointExMoneyActivityNew : PopBaseActivity() {

    lateinit var keyboardFragment: GenNumberKeyboardFragment

    private val minMoney = BigDecimal.ZERO
    private var maxMoney: BigDecimal? = null
    private var initialPoint: BigDecimal = BigDecimal.ZERO
    private var currentPoint: BigDecimal = BigDecimal.ZERO
    /**
     * Starts at zero, because minMoney is BigDecimal.ZERO, until onCreate reads the intent.
     */
    private var maxPoint: BigDecimal = minMoney

    private lateinit var binding: PopPointExMoneyNewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PopPointExMoneyNewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initPopWindow()

        binding.currencyTv.text = CurrencyConfig.symbol

        // Kept separately so onCancel can put this value back into the selling state when the popup
        // is dismissed.
        initialPoint = intent.getSerializableExtra("usePoint") as? BigDecimal ?: BigDecimal.ZERO
        currentPoint = initialPoint

        //可使用积分
        maxPoint = intent.getSerializableExtra("maxPoint") as? BigDecimal ?: BigDecimal.ZERO
        //积分可兑换现金
        maxMoney = intent.getSerializableExtra("maxMoney") as BigDecimal

        // The selling state's appliedCustomerPoint is an upper bound, so the smaller value wins;
        // for example, maxPoint 500 with appliedCustomerPoint 300 becomes 300.
        val ruleMaxPoint = SellingHolder.sellingManager.state.appliedCustomerPoint
        if (maxPoint > ruleMaxPoint) {
            maxPoint = ruleMaxPoint
        }
        // With no points passed in and some available, the field is prefilled with maxPoint.
        if (currentPoint.signum() == 0 && maxPoint.signum() > 0) {
            currentPoint = maxPoint
        }
        binding.availablePointTv.text = getString(R.string.available_point, maxPoint.toString())

        // The keyboard fragment is declared in the layout, and its action key acts as the confirm
        // button.
        keyboardFragment = supportFragmentManager.findFragmentById(R.id.keyboard_f) as GenNumberKeyboardFragment
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                // Over the limit, a toast is shown and the popup stays open with no result set.
                val point = NumberUtil2.parseDecimal(binding.pointEt.text.toString())
                if (maxPoint < point) {
                    showToast(getString(R.string.beyond_customer_point, NumberUtil2.formatPoint(maxPoint)))
                    return
                }

                // minMoney is zero, so this only stops the action when maxMoney is negative.
                if (maxMoney != null && maxMoney!! < minMoney) {
                    showToast(getString(R.string.order_max_ex_money, NumberUtil2.formatDecimal(maxMoney)))
                    return
                }

                // The result uses the same "usePoint" key that the caller passed in, as a
                // BigDecimal.
                val intent = Intent().apply {
                    putExtra("usePoint", point)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        keyboardFragment.setInputView(binding.pointEt)
        // Every change to the field updates the shared selling state at once, not only when the
        // popup is confirmed.
        binding.pointEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                val input = charSequence.toString()
                Logger.info("TextWatcher input = $input")
                val point = NumberUtil2.parseDecimal(input)
                val cpr = point.compareTo(maxPoint)
                // For example, with maxPoint 300, input "301" compares greater: a toast is shown
                // and the keyboard fragment is asked to delete a character, and the selling state
                // is left alone.
                if (cpr > 0) {
                    showToast(getString(R.string.beyond_customer_point, NumberUtil2.formatPoint(maxPoint)))
                    if (input.isNotEmpty()) {
                        keyboardFragment.deleteChar()
                    }
                } else {
                    SellingHolder.sellingManager.state.pointAmount = point
                    // Zero still counts as enabled with mode 1; only a negative value disables
                    // points and skips the recalculation.
                    if (point < BigDecimal.ZERO) {
                        SellingHolder.sellingManager.state.pointMode = 0
                        SellingHolder.sellingManager.state.pointEnabled = false
                    } else {
                        SellingHolder.sellingManager.state.pointMode = 1
                        SellingHolder.sellingManager.state.pointEnabled = true
                        SellingHolder.sellingManager.recalculateDelayed()
                    }
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        // This runs after the watcher is attached, so the prefilled value goes through
        // onTextChanged and starts the first recalculation.
        binding.pointEt.setText(NumberUtil2.formatDecimal(currentPoint))
    }

    /**
     * This is an Otto handler, reached when a recalculation posts CaculateEvent, so it fires after
     * each delayed recalculation asked for above.
     */
    @Subscribe
    fun onCaculateEvent(event: CaculateEvent) {
        Logger.info("PayPointExFragment onCaculateEvent appliedMoneyFromCustomerPoint = " + SellingHolder.sellingManager.state.appliedMoneyFromCustomerPoint)
        binding.exMoneyTv.text = NumberUtil2.formatDecimal(SellingHolder.sellingManager.state.appliedMoneyFromCustomerPoint)
        // Here usePoint is sent as a BigDecimal, and it is 0 when the text does not parse.
        if (!SellingManager.isBlocked()) {
            // If the recalculated money is below maxMoney, the points are cleared, mode goes to 0,
            // another recalculation is asked for, and the popup closes with no result.
            if (SellingHolder.sellingManager.state.appliedMoneyFromCustomerPoint < maxMoney!!) {
                showToastById(R.string.point_not_enough)
                SellingHolder.sellingManager.state.pointAmount = BigDecimal.ZERO
                SellingHolder.sellingManager.state.pointMode = 0
                SellingHolder.sellingManager.recalculateDelayed()
                // This calls super.onCancel() directly, so this class's onCancel does not restore
                // initialPoint.
                super.onCancel()
            } else {
                var usePoint: BigDecimal = BigDecimal.ZERO
                val point = binding.pointEt.text.toString()
                try {
                    usePoint = point.toBigDecimal()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
                val intent = Intent().apply {
                    putExtra("usePoint", usePoint)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Hardware keys go to the keyboard fragment first while it is visible; keys it does not handle
     * fall through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyboardFragment.isVisible && keyboardFragment.handleKeyCode(keyCode)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onCancel() {
        // This undoes the live edits that the text watcher wrote into the selling state.
        SellingHolder.sellingManager.state.pointAmount = initialPoint

        // For a negative initialPoint only the mode is reset, and super.onCancel() is not called.
        if (initialPoint >= BigDecimal.ZERO) {
            SellingHolder.sellingManager.state.pointMode = 1
            SellingHolder.sellingManager.recalculateDelayed()
            super.onCancel()
        } else {
            SellingHolder.sellingManager.state.pointMode = 0
        }
    }

    companion object
}
