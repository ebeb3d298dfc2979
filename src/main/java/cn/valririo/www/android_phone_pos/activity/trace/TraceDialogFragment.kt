/*
 * Builds the message dialog used by TraceActivity.showMessage. The message and type come from the
 * fragment arguments, the type picks the icon and text colour, and the close button dismisses the
 * dialog and notifies the callback. onResume then sizes and places the window.
 */
package cn.valririo.www.android_phone_pos.activity.trace

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.DialogTraceBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R

class TraceDialogFragment : BaseDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        val msg = requireArguments().getString("msg")
        val type = requireArguments().getInt("type", 0)
        val layoutInflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = layoutInflater.inflate(R.layout.dialog_trace, null, false)
        val binding = DialogTraceBinding.bind(view)
        // An empty or missing msg keeps the text set in the layout.
        if (!msg.isNullOrEmpty()) binding.msgTv.text = msg
        // Type -1 means error and turns the text red, 1 means success and 0 warning; any other
        // value keeps the layout's default icon.
        when (type) {
            -1 -> {
                binding.iconIv.setImageResource(R.drawable.ic_trace_error_f48)
                binding.msgTv.setTextColor(ResourceUtil.getColor(R.color.color_FF1133))
            }
            1 -> {
                binding.iconIv.setImageResource(R.drawable.ic_trace_success_f48)
            }
            0 -> {
                binding.iconIv.setImageResource(R.drawable.ic_trace_warning_f48)
            }
            else -> {
            }
        }
        binding.closeBtn.setOnClickListener {
            dismiss()
            // The callback is told, with a null argument, after the dialog has been dismissed.
            dialogCallback?.onDismiss()
        }
        dialog.setContentView(view)
        // Allows the dialog to be cancelled with the back key as well as by the close button.
        dialog.setCancelable(true)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Sets the window attributes on every resume: a vertical offset of 220 pixels, a fixed
        // width from dialog_width_mini and a height that fits the content.
        val window = dialog!!.window!!
        val layoutParams = window.attributes
        layoutParams.y = 220
        layoutParams.width = ResourceUtil.getDimen(R.dimen.dialog_width_mini)
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
