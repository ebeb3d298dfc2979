/*
 * Shows a dialog anchored near the top of the screen where the user types a prepay amount. The
 * amount is checked when the share row is tapped and is then handed, formatted, to the base
 * class's callback. All layout, focus and click wiring happens inside onCreateDialog.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import app.config.UserSession
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.NumberUtil2
import app.ids.ViewIds

class SendToCustomerDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window!!
        window.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)

        val windowLp = window.attributes
        // Moves the window 85 dp down from the top, converted to pixels for the current screen
        // density.
        windowLp.y = ResourceUtil.dpToPx(85)
        window.attributes = windowLp

        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_send_to_customer, null, false)
        dialog.setContentView(view)
        dialog.setCancelable(true)

        view.findViewById<EditText>(ViewIds.amount_et).isFocusable = true
        view.findViewById<EditText>(ViewIds.amount_et).isFocusableInTouchMode = true
        // Focus together with SOFT_INPUT_STATE_ALWAYS_VISIBLE opens the keyboard on the amount
        // field as soon as the dialog shows.
        view.findViewById<EditText>(ViewIds.amount_et).requestFocus()

        window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        view.findViewById<LinearLayout>(ViewIds.share_ll).setOnClickListener {
            val amountStr = view.findViewById<EditText>(ViewIds.amount_et).text.toString()
            // The checks run in this order and stop at the first one that fails: empty text, then
            // a parsed amount whose signum is 0, then an amount above the configured prepay
            // maximum.
            if (amountStr.isEmpty()) {
                showMessage(R.string.input_prepay_amount_first)
                return@setOnClickListener
            }
            val prepayAmount = NumberUtil2.parseAmount(amountStr)
            if (prepayAmount.signum() == 0) {
                showMessage(R.string.prepay_amount_error)
                return@setOnClickListener
            }
            if (prepayAmount > UserSession.appConfig.prepay.maxAmount) {
                showMessage(R.string.prepay_amount_too_large)
                return@setOnClickListener
            }
            // The dialog is dismissed and the callback is notified only after all three checks
            // have passed.
            dismiss()

            if (callback != null) {
                val intent = Intent()
                // The amount goes back re-formatted by NumberUtil2 under the extra
                // requirePrepayAmount, not as the raw text that was typed.
                intent.putExtra("requirePrepayAmount", NumberUtil2.formatAmount(prepayAmount))
                callback.onConfirm(intent)
            }
        }

        view.findViewById<LinearLayout>(ViewIds.cancel_ll).setOnClickListener {
            dismiss()
            callback?.onCancel()
        }

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    // ── 视图缓存 ──
    private val viewCache = mutableMapOf<Int, View>()

    fun clearViewCache() {
        viewCache.clear()
    }

    // ── 静态创建入口 ──
    companion object {

        fun create(): SendToCustomerDialog {
            return SendToCustomerDialog()
        }
    }
}
