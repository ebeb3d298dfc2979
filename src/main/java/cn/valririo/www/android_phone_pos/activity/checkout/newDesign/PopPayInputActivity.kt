/*
 * A popup that asks for the amount to pay with one payment method and returns it to the caller.
 * onCreate reads the method, the due amount, the remaining amount and whether zero is allowed from
 * the intent. It then prefills the input, shows cash suggestions and a change display for cash,
 * and hands the input field to GenNumberKeyboardFragment. The fragment's action callback validates
 * the entered amount against SellingManager's combined-payment state before returning it. Hardware
 * keys are routed to the same fragment while it is visible.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hardware.printer.oject.CashSuggestUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod
import kotlinx.android.synthetic.main.pop_pay_input.*
import app.checkout.SellingManager
import java.math.BigDecimal

class PopPayInputActivity : PopBaseActivity() {

    lateinit var keyboardFragment: GenNumberKeyboardFragment


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_pay_input)

        val payMethod = intent.getSerializableExtra("payMethod") as SdkCustomerPayMethod
        val amount = intent.getSerializableExtra("amount") as BigDecimal
        //剩余支付金额
        val restAmount = intent.getSerializableExtra("restAmount") as BigDecimal
        //是否允许0元支付
        val canZero = intent.getBooleanExtra("canZero", false)

        // code 1: cash payment
        if (payMethod.code != null && payMethod.code == 1) {
            // For cash, up to four suggested amounts are filled into the buttons. Missing ones are
            // left blank, and the row stays hidden when nothing is suggested.
            val suggestCashesA = CashSuggestUtil.getSuggestCashes(amount.toInt() / 100, amount.toFloat() % 100)
            if (suggestCashesA.size > 0) {
                suggest_1_btn.text = suggestCashesA[0].toString()
                suggest_2_btn.text = "" + if (suggestCashesA.size > 1) suggestCashesA[1] else ""
                suggest_3_btn.text = "" + if (suggestCashesA.size > 2) suggestCashesA[2] else ""
                suggest_4_btn.text = "" + if (suggestCashesA.size > 3) suggestCashesA[3] else ""
                suggest_ll.visibility = View.VISIBLE
            }
        }

        keyboardFragment = supportFragmentManager.findFragmentById(R.id.keyboard_f) as GenNumberKeyboardFragment
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                if (input_tv.text.isNullOrBlank()) {
                    showMessage(R.string.input_first)
                    return
                }

                val inputAmount = NumberUtil2.toBigDecimal(input_tv.text.toString())

                // Negative amounts are always rejected; zero is rejected unless the caller passed
                // canZero.
                if (inputAmount.compareTo(BigDecimal.ZERO) < 0 || !canZero && inputAmount.compareTo(BigDecimal.ZERO) == 0) {
                    showToast(getString(R.string.input_money_error))
                    return
                }

                if (SellingManager.isCombinedPay()) {
                    // In combined payment, a non-cash method may not exceed the rest amount minus
                    // what other non-cash methods already hold in the turnover map. Example: a
                    // rest of 100 with 30 already on a card leaves a limit of 70, so 80 is
                    // rejected. Cash skips this limit.
                    var maxCash = SellingManager.getRestPayAmount().add(BigDecimal.ZERO)
                    if (payMethod.code == null || payMethod.code != 1) {
                        SellingManager.getTurnoverPayMethodAmountMap().entries.forEach {
                            val code = it.key.code
                            if (code == null || code != 1) {
                                maxCash -= it.value
                            }
                        }

                        if (inputAmount.compareTo(maxCash) > 0) {
                            showToast(getString(R.string.max_money_str, NumberUtil2.formatDecimal(maxCash)))
                            return
                        }
                    }

                    // code 19: shopping card
                    if (payMethod.code != null && payMethod.code == 19) {
                        // A shopping card additionally may not exceed restAmount.
                        if (restAmount.compareTo(inputAmount) < 0) {
                            showToast(getString(R.string.maximum_payment_for_shopping_card) + NumberUtil2.formatDecimal(restAmount))
                            return
                        }
                    }
                } else if (inputAmount.compareTo(amount) < 0) {
                    showToast(getString(R.string.mini_cash_str, NumberUtil2.formatDecimal(amount)))
                    return
                }
                // The validated amount is written back into the incoming intent, which becomes the
                // result, so the caller gets its own extras back.
                intent.putExtra("amount", inputAmount)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        keyboardFragment.setInputView(input_tv)
        if (payMethod.code != null && payMethod.code == 1) {
            change_tv.text = "0"
            change_ll.visibility = View.VISIBLE
            input_tv.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    val inputCash = NumberUtil2.toBigDecimal(s.toString())
                    // Change is the input minus restAmount and goes negative when underpaying; for
                    // example, an input of 100 with 85.5 remaining shows 14.5.
                    change_tv.text = NumberUtil2.formatDecimal(inputCash - restAmount)
                }

            })
        }
        title_tv.text = payMethod.displayName
        // Because the cash watcher is attached first, setting the prefilled amount here also
        // computes the initial change.
        input_tv.text = NumberUtil2.formatDecimal(amount)
        max_amount_tv.text = getString(R.string.rest_pay_amount, NumberUtil2.formatDecimal(restAmount))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A key consumed by the visible keypad does not reach the default handling.
        if (keyboardFragment.isVisible && keyboardFragment.handleKeyCode(keyCode)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onCancel() {
        // The incoming intent is returned unchanged with the cancel code.
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    /**
     * Copies a clicked button's label into the input. Blank suggestion buttons have zero-length
     * text and are ignored.
     */
    fun onCashClick(view: View?) {
        if (view != null && view is Button) {
            val button = view
            if (button.length() > 0) {
                input_tv.text = button.text.toString()
            }
        }
    }

    companion object
}
