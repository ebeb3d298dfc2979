/*
 * Collects a hand-typed pay or refund code and returns it to the calling activity as a result.
 * onCreate reads the optional pay method and amount extras, then wires the input in three ways:
 * the number keyboard fragment's action button, enter-like keys on code_et, and hardware keys
 * routed through onKeyDown to the fragment. All three reach submitCode. submitCode either rejects
 * and clears the input or finishes with RESULT_OK. The result carries the code under "data", plus
 * the pay method and amount extras when they were present.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import app.checkout.SellingManager
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.vo.SdkCustomerPayMethod
import kotlinx.android.synthetic.main.activity_checkout_code_input.*
import java.io.Serializable
import java.math.BigDecimal

class CheckoutCodeInputActivity : BaseActivity() {

    private var selectedPayMethod: SdkCustomerPayMethod? = null
    private var payAmount: BigDecimal? = null
    lateinit var keyboardFragment: GenNumberKeyboardFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // The bar colours are set before super.onCreate and setContentView, so the window is
        // styled before any content is attached.
        window.statusBarColor = ResourceUtil.getColor(R.color.checkoutScannerPrimary)
        window.navigationBarColor = ResourceUtil.getColor(R.color.checkoutScannerPrimary)
        // With the window focusable, this flag keeps it from using the system input method, which
        // leaves entry to the keyboard fragment and hardware keys.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_code_input)

        // Both extras may be missing and then stay null; submitCode passes back only the non-null
        // ones.
        selectedPayMethod = intent.getSerializableExtra("payMethod") as SdkCustomerPayMethod?
        payAmount = intent.getSerializableExtra("amount") as BigDecimal?

        title_tv.setText(R.string.choose_hand_input)

        // The cast assumes the layout declares keyboard_f as a GenNumberKeyboardFragment; lateinit
        // holds it for onKeyDown, which therefore needs onCreate to have run first.
        keyboardFragment = supportFragmentManager.findFragmentById(R.id.keyboard_f) as GenNumberKeyboardFragment
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                submitCode()
            }
        })
        keyboardFragment.setInputView(code_et)
        code_et.requestFocus()
        code_et.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                when (keyCode) {
                    KeyEvent.KEYCODE_ENTER,
                    KeyEvent.KEYCODE_NUMPAD_ENTER,
                    KeyEvent.KEYCODE_DPAD_CENTER -> {
                        // Only the press submits, but both press and release return true, so the
                        // release is consumed and one key stroke submits once.
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            submitCode()
                        }
                        return true
                    }
                }

                return false
            }
        })

        // The same screen serves refunds; only this label changes, and the returned result has the
        // same shape either way.
        code_type_tv.setText(
            if (!SellingManager.isRefund()) getString(R.string.input_pay_code) else getString(R.string.input_refund_code)
        )
    }

    private fun submitCode() {
        // Input under 16 characters is rejected, so a 15-digit entry shows the toast and empties
        // the field. A submit for which ClickUtil.isFastClick() reports true is treated the same
        // way.
        if (code_et.length() < 16 || ClickUtil.isFastClick()) {
            showToastById(R.string.input_correct_code)
            code_et.setText("")
            return
        }

        val intent = Intent()
        intent.putExtra("data", code_et.getText().toString())
        if (selectedPayMethod != null) {
            intent.putExtra("payMethod", selectedPayMethod)
        }
        if (payAmount != null) {
            // The cast picks the Serializable overload of putExtra, so the caller reads it back
            // with getSerializableExtra("amount") as the launch side does.
            intent.putExtra("amount", payAmount as Serializable)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While the keyboard fragment is visible it sees each hardware key first; keys it does not
        // handle fall through to the default activity handling.
        return if (keyboardFragment.isVisible && keyboardFragment.handleKeyCode(keyCode)) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    companion object
}
