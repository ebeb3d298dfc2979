/*
 * Shows a dialog where the user picks how many daily statement receipts to print, from none up to
 * three, and reports the choice to the callback inherited from the base class. The four option
 * rows work as a single-choice group: a click stores that row's count in printCount and activates
 * only that row. The OK button closes the dialog and passes the count to onConfirm as the
 * "printCount" Intent extra. The close icon, the cancel button and a system cancel report
 * onDismiss instead.
 */
package cn.valririo.www.android_phone_pos.activity.loginout

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R

class DailyStatementCommitDialog : BaseDialogFragment() {

    private val views = mutableMapOf<Int, View>()
    /**
     * Number of receipts to print, from 0 to 3. It starts at 0 to match the no-print row, which is
     * activated when the view is built.
     */
    private var printCount = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)
        val rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_daily_statement_commit, null, false)

        // Activates the no-print row at the start, so what the user sees agrees with printCount's
        // initial 0 before any click.
        rootView.findViewById<LinearLayout>(R.id.no_print_ll).isActivated = true;

        rootView.apply {
            // Each row listener clears all four rows and activates only its own, so exactly one
            // stays selected. Adding an option means changing every listener here.
            findViewById<LinearLayout>(R.id.no_print_ll).setOnClickListener { view ->

                printCount = 0;

                findViewById<LinearLayout>(R.id.no_print_ll).isActivated = true;
                findViewById<LinearLayout>(R.id.print_one_receipt_ll).isActivated = false;
                findViewById<LinearLayout>(R.id.print_two_receipt_ll).isActivated = false;
                findViewById<LinearLayout>(R.id.print_third_receipt_ll).isActivated = false;
            }
            findViewById<LinearLayout>(R.id.print_one_receipt_ll).setOnClickListener { view ->

                printCount = 1;

                findViewById<LinearLayout>(R.id.no_print_ll).isActivated = false;
                findViewById<LinearLayout>(R.id.print_one_receipt_ll).isActivated = true;
                findViewById<LinearLayout>(R.id.print_two_receipt_ll).isActivated = false;
                findViewById<LinearLayout>(R.id.print_third_receipt_ll).isActivated = false;
            }
            findViewById<LinearLayout>(R.id.print_two_receipt_ll).setOnClickListener { view ->

                printCount = 2;

                findViewById<LinearLayout>(R.id.no_print_ll).isActivated = false;
                findViewById<LinearLayout>(R.id.print_one_receipt_ll).isActivated = false;
                findViewById<LinearLayout>(R.id.print_two_receipt_ll).isActivated = true;
                findViewById<LinearLayout>(R.id.print_third_receipt_ll).isActivated = false;
            }
            findViewById<LinearLayout>(R.id.print_third_receipt_ll).setOnClickListener { view ->

                printCount = 3;

                findViewById<LinearLayout>(R.id.no_print_ll).isActivated = false;
                findViewById<LinearLayout>(R.id.print_one_receipt_ll).isActivated = false;
                findViewById<LinearLayout>(R.id.print_two_receipt_ll).isActivated = false;
                findViewById<LinearLayout>(R.id.print_third_receipt_ll).isActivated = true;
            }

            // Closes first and then notifies the callback. If no callback is set, the dialog only
            // closes.
            findViewById<Button>(R.id.cancel_btn).setOnClickListener { view ->
                dismiss()
                dialogCallback?.onDismiss()
            }
        }

        val ibClose = rootView.findViewById<ImageView>(R.id.close_ib)
        ibClose.setOnClickListener {
            dismiss()
            dialogCallback?.onDismiss()
        }

        // Confirming before any row is clicked sends a printCount of 0.
        rootView.findViewById<Button>(R.id.ok_btn).setOnClickListener {
            dismiss()
            dialogCallback?.onConfirm(Intent().apply { putExtra("printCount", printCount) })
        }

        dialog.setContentView(rootView)

        return dialog
    }

    /**
     * Each time the dialog resumes, sets the window width from the mini dialog dimension resource
     * and lets the height wrap the content.
     */
    override fun onResume() {
        super.onResume()
        // 设置宽度
        dialog?.window?.let { win ->
            win.setLayout(
                ResourceUtil.getDimen(R.dimen.dialog_width_mini),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * Runs on a back press or an outside touch, not on the explicit dismiss() calls. Each way of
     * closing therefore reports onDismiss to the callback once.
     */
    override fun onCancel(dialog: DialogInterface) {
        dialogCallback?.onDismiss()
        super.onCancel(dialog)
    }

    /**
     * Empties the views map when the fragment's view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    fun clearViews() {
        views.clear()
    }

    companion object {

        fun create(): DailyStatementCommitDialog {
            return DailyStatementCommitDialog()
        }
    }
}
