/*
 * Shows a short message dialog with either a cancel/OK pair plus a print checkbox, or a single
 * confirm button, and reports the result through the base class's dialogCallback. The message
 * comes from the arguments bundle that create(msg) fills. The button texts, button mode and
 * cancelability come from private fields that onCreateDialog reads. The Enter and Escape keys map
 * to OK and cancel, and onResume positions and sizes the window.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R

class SimpleCheckDialogFragment : BaseDialogFragment() {
    /**
     * When true, only the single confirm button row is shown, and its confirm sends no data.
     */
    private var singleButtonMode: Boolean = false

    /**
     * When false, back and outside taps do not dismiss the dialog, and the key listener also
     * consumes the back key.
     */
    private var cancelable: Boolean = true

    /**
     * Applied to both the OK and the confirm button, but only when it is not empty.
     */
    private var confirmText: String? = null

    private var cancelText: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val args = getArguments()
        val msg: String? = args?.getString("msg")

        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_check_simple, null, false)
        val msgTv = view.findViewById<TextView>(R.id.msg_tv)
        val printLl = view.findViewById<LinearLayout>(R.id.print_ll)
        val printCb = view.findViewById<CheckBox>(R.id.print_cb)
        val cancelBtn = view.findViewById<Button>(R.id.cancel_btn)
        val okBtn = view.findViewById<Button>(R.id.ok_btn)
        val confirmBtn = view.findViewById<Button>(R.id.confirm_btn)
        val doubleBtnLl = view.findViewById<LinearLayout>(R.id.double_btn_ll)
        val singleBtnLl = view.findViewById<LinearLayout>(R.id.single_btn_ll)

        // A null or empty message leaves the layout's own text in msg_tv.
        if (msg != null && msg.isNotEmpty()) {
            msgTv.text = msg
        }
        // The print option starts checked each time the dialog is built; tapping anywhere on the
        // print row toggles it.
        printCb.isChecked = true
        if (!TextUtils.isEmpty(confirmText)) {
            okBtn.text = confirmText
            confirmBtn.text = confirmText
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelBtn.text = cancelText
        }


        printLl.setOnClickListener { printCb.isChecked = !printCb.isChecked }

        cancelBtn.setOnClickListener {
            dismiss()
            dialogCallback?.onCancel()
        }

        okBtn.setOnClickListener {
            dismiss()
            if (dialogCallback != null) {
                val data = Intent()
                // Only the two-button OK path reports the checkbox, as the boolean extra print.
                data.putExtra("print", printCb.isChecked)
                dialogCallback!!.onConfirm(data)
            }
        }

        confirmBtn.setOnClickListener {
            dismiss()
            // Single-button mode confirms with null data, so onConfirm must accept null.
            dialogCallback?.onConfirm(null)
        }

        if (!singleButtonMode) {
            singleBtnLl.visibility = View.GONE
            doubleBtnLl.visibility = View.VISIBLE
        } else {
            doubleBtnLl.visibility = View.GONE
            singleBtnLl.visibility = View.VISIBLE
        }

        dialog.setContentView(view)

        dialog.setCancelable(cancelable)

        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_ENTER -> {
                        okBtn.performClick()
                        return@OnKeyListener true
                    }

                    KeyEvent.KEYCODE_ESCAPE -> {
                        cancelBtn.performClick()
                        return@OnKeyListener true
                    }

                    // When the dialog is cancelable, back falls through to false and the default
                    // dismissal runs.
                    KeyEvent.KEYCODE_BACK -> if (!cancelable) {
                        return@OnKeyListener true
                    }
                }
            }
            false
        })

        return dialog
    }

    override fun onResume() {
        super.onResume()
        val dialog = getDialog()
        val window = dialog!!.window
        val lp = window!!.attributes
        // These values are reapplied on every resume; y is a pixel offset, and the width comes
        // from the dialog_width_mini dimension.
        lp.y = 220
        lp.width = ResourceUtil.getDimen(R.dimen.dialog_width_mini)
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    // ── 视图缓存 ──
    private val viewCache = mutableMapOf<Int, View>()

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    // ── 静态创建入口 ──
    companion object {

        fun create(msg: String?): SimpleCheckDialogFragment {
            val fragment = SimpleCheckDialogFragment()
            val arg = Bundle()
            // Stored in the arguments bundle, so the message is restored when the framework
            // recreates the fragment.
            arg.putString("msg", msg)
            fragment.setArguments(arg)

            return fragment
        }
    }
}
