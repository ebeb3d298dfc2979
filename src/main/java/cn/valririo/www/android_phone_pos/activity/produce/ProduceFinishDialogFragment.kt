package cn.valririo.www.android_phone_pos.activity.produce

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R

class ProduceFinishDialogFragment : BaseDialogFragment() {
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        arguments?.getString("msg")

        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val ll = inflater.inflate(R.layout.dialog_produce_finish, null, false)

        val cancelBtn = ll.findViewById<Button>(R.id.cancel_btn)
        val flowOutBtn = ll.findViewById<Button>(R.id.flow_out_btn)
        val closeBtn = ll.findViewById<Button>(R.id.close_btn)
        cancelBtn.setOnClickListener {
            dismiss()
            callback?.onCancel()
        }
        flowOutBtn.setOnClickListener {
            // Each button dismisses the dialog before notifying the callback; flowing out confirms
            // with no data. The dismissal itself reports onDismiss, which clears the production's
            // lines the flow out reads, so the callback is taken off the dialog first.
            val flowOut = callback
            callback = null
            dismiss()
            flowOut?.onConfirm(null)
        }
        closeBtn.setOnClickListener {
            dismiss()
            callback?.onDismiss()
        }
        dialog.setContentView(ll)
        dialog.setCancelable(true)
        // Consume every key event so keys such as back do not dismiss the dialog
        dialog.setOnKeyListener { _, _, _ -> true }
        return dialog
    }

    /**
     * Window attributes are set here rather than in onCreateDialog, so they are reapplied each
     * time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()

        val dialog = dialog
        val window = dialog!!.window
        val params = window!!.attributes

        // Vertical offset in pixels from the window's gravity position.
        params.y = 220
        // Width is fixed from a dimension resource while height follows the content.
        params.width = ResourceUtil.getDimen(R.dimen.dialog_width_mini)
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT
        window.attributes = params
    }

    override
    fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views so none outlive the destroyed view hierarchy.
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }
}
