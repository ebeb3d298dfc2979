package cn.valririo.www.android_phone_pos.activity.comm

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment

/**
 * A dialog that asks for one line of text: a title, a tip under it and a message. OK reports
 * onConfirm with the text as "input_result" (absent when none was entered), and with text also
 * onResult; cancel reports onCancel.
 */
class CommInputDialog : BaseDialogFragment() {
    private var title: String? = null
    private var tip: String? = null
    private var message: String? = null
    private var confirmText: String? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setTip(tip: String?) {
        this.tip = tip
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val tipTv = TextView(context)
        tipTv.text = tip
        layout.addView(tipTv)
        val input = EditText(context)
        input.hint = message
        layout.addView(input)
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setView(layout)
            .setPositiveButton(confirmText ?: context.getString(android.R.string.ok)) { _, _ ->
                val text = input.text.toString().trim()
                val data = Intent()
                if (text.isNotEmpty()) {
                    data.putExtra("input_result", text)
                    dialogCallback?.onResult(data)
                }
                dialogCallback?.onConfirm(data)
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> dialogCallback?.onCancel() }
            .create()
    }

    /** The OK button's text (none: OK). */
    fun setConfirmText(text: String?) {
        confirmText = text
    }

    /** Whether the dialog may be closed without an answer (back, outside). */
    fun setCancelEnabled(enabled: Boolean) {
        isCancelable = enabled
    }

    /** Whether the keyboard opens with the dialog. */
    fun setShowKeyboard(show: Boolean) {
        showKeyboard = show
    }

    private var showKeyboard = false

    override fun onStart() {
        super.onStart()
        if (showKeyboard) dialog?.window?.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }
}
