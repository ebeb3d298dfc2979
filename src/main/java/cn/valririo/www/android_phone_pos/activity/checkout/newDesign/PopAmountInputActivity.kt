/*
 * A popup for entering an amount on a numeric keyboard fragment. The field is prefilled with the
 * current amount and capped by a maximum, both passed as BigDecimal extras. The keyboard's action
 * checks the input and returns it under "curerentAmount" with RESULT_OK, while onCancel returns
 * RESULT_CANCELED. Hardware key presses go to the keyboard first.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.NumberUtil2
import kotlinx.android.synthetic.main.pop_prepay_input.*
import java.math.BigDecimal

class PopAmountInputActivity : PopBaseActivity() {
    lateinit var keyboardFragment: GenNumberKeyboardFragment

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setContentView(R.layout.pop_prepay_input)


        // Both extras must be present as BigDecimal, or these casts throw.
        val curerentAmount = intent.getSerializableExtra("curerentAmount") as BigDecimal
        val amount = intent.getSerializableExtra("amount") as BigDecimal

        val title = intent.getStringExtra("TITLE")
        val amountHint = intent.getStringExtra("AMOUNT_HINT")

        keyboardFragment = supportFragmentManager.findFragmentById(R.id.keyboard_f) as GenNumberKeyboardFragment
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                // An empty or blank field shows a prompt and keeps the popup open.
                if (input_tv.text.isNullOrBlank()) {
                    showToastById(R.string.input_first)
                    return
                }

                val money = NumberUtil2.parseDecimal(input_tv.text.toString())
                if (money >= BigDecimal.ZERO) {
                    // The maximum itself is accepted. With amount 50, an input of 50 is returned,
                    // but 50.01 shows the limit message.
                    if (money > amount) {
                        showToast(getString(R.string.max_money_str, NumberUtil2.formatDecimal(amount)))
                        return
                    }


                    // The launching intent is reused as the result, so the caller gets its own
                    // extras back with "curerentAmount" replaced by the entered value.
                    intent.putExtra("curerentAmount", money)
                    setResult(RESULT_OK, intent)
                    finish()
                } else {
                    showToast(getString(R.string.input_money_error))
                }
            }
        })
        keyboardFragment.setInputView(input_tv)
        if (title.isNullOrEmpty().not()) {
            title_tv.text = title
        }
        input_tv.text = NumberUtil2.formatDecimal(curerentAmount)

        // Uses the default amount label unless an AMOUNT_HINT extra is given.
        var amountHintStr = getString(R.string.amount)
        if (amountHint.isNullOrEmpty().not()) {
            amountHintStr = amountHint.orEmpty()
        }
        max_amount_tv.text = "${amountHintStr}${NumberUtil2.formatDecimal(amount)}"


    }

    /**
     * Copies a quick-amount button's text into the input; clicks from views that are not buttons,
     * or buttons without text, are ignored.
     */
    fun onCashClick(v: View?) {
        if (v != null && v is Button && v.length() > 0) {
            input_tv.text = v.text.toString()
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A key goes to the keyboard only while it is visible, and keys it does not handle fall
        // through to the default handling.
        if (keyboardFragment.isVisible) {
            if (keyboardFragment.handleKeyCode(keyCode)) {
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onCancel() {
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    companion object {
    }
}
