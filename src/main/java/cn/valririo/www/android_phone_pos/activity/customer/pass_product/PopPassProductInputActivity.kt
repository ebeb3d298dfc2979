/*
 * Collects a refund amount and a refund count for a pass product in a dialog-style screen, then
 * returns them to the caller. One number keyboard fragment types into whichever field was last
 * selected, starting with the money field. The caller supplies the allowed number of times through
 * the "refundTimes" extra, and -1 turns off count entry. The keyboard's action key checks the
 * input and returns the money as a string, the times as an int and the print flag with RESULT_OK.
 * Cancel returns RESULT_CANCELED with no data.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product

import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.NumberUtil2
import kotlinx.android.synthetic.main.dialog_pass_product_input.*
import java.math.BigDecimal

class PopPassProductInputActivity : PopBaseActivity() {
    /**
     * Upper bound read from the caller's extra: 0 when the extra is absent, -1 for no limit.
     */
    private var refundTimes: Int = 0
    /**
     * A single instance serves both fields; the row click listeners below re-point it at the money
     * or times view.
     */
    lateinit var keyboardFragment: NumberKeyboardFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pass_product_input)
        refundTimes = intent.getIntExtra("refundTimes", 0)
        // -1 means the refund times are not limited
        if (this.refundTimes == -1) {
            timesTv.visibility = View.GONE
            refundTimesTv.text = getString(R.string.not_limit_times)
        } else {
            refundTimesTv.text = refundTimes.toString()
        }
        // The money field is attached first, so typing goes there until the times row is tapped.
        keyboardFragment = NumberKeyboardFragment.newInstance()
        keyboardFragment.setInputType(0)
        switchFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(refundMoneyTv)
        keyboardFragment.setActionListener {
            val strMoney = refundMoneyTv.text.toString()
            var strTimes = refundTimesTv.text.toString()
            if (strMoney.isEmpty()) {
                showToast(getString(R.string.please_input_correct_money))
                return@setActionListener
            }
            if (strTimes.isEmpty()) {
                showToast(getString(R.string.please_input_correct_times))
                return@setActionListener
            }
            // With a limit, the count must be non-zero and no greater than the limit; with limit
            // 5, "0" and "6" are rejected and "3" passes.
            if (refundTimes != -1) {
                if (NumberUtil2.parseDecimal(strTimes)
                        .compareTo(BigDecimal.ZERO) == 0 || strTimes!!.toInt() > refundTimes
                ) {
                    showToast(getString(R.string.please_input_correct_refund_times))
                    return@setActionListener
                }
            } else {
                // In the unlimited case the times view holds the not-limited label, so "-1"
                // replaces it before the int conversion.
                strTimes = "-1"
            }
            val intent = Intent()
            intent.putExtra("refundMoney", strMoney)
            intent.putExtra("refundTimes", strTimes!!.toInt())
            intent.putExtra("needPrint", printCb.isChecked)
            setResult(RESULT_OK, intent)
            finish()
        }

        refundMoneyLl.setOnClickListener {
            keyboardFragment.setInputType(0)
            keyboardFragment.setInputView(refundMoneyTv)
        }

        refundTimesLl.setOnClickListener {
            // With unlimited times the row cannot be selected, so the label is never edited by the
            // keyboard.
            if (refundTimes != -1) {
                keyboardFragment.setInputType(1)
                keyboardFragment.setInputView(refundTimesTv)
            }
        }

        printLl.setOnClickListener {
            // Tapping anywhere on the row toggles the checkbox, whose state becomes the
            // "needPrint" extra.
            printCb.performClick()
        }
        cancelBtn.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
    }
}
