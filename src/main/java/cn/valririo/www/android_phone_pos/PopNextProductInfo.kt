/*
 * Shows a small dialog with a product's name, quantity and warehouse position, plus a start action
 * that reports onConfirm and then closes it. The values are kept in the fragment's arguments
 * bundle, and the getters read them back when onCreateDialog fills the views. onResume sets the
 * window width.
 */
package cn.valririo.www.android_phone_pos

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import app.ids.ViewIds
import app.ui.ResourceUtil

class PopNextProductInfo() : BaseDialogFragment() {
    /**
     * Keeping the values in arguments instead of fields lets them survive when the system
     * recreates the fragment through the empty constructor.
     */
    constructor(name: String, qty: String, warehouse: String) : this() {
        arguments = Bundle().apply {
            putString("name", name)
            putString("qty", qty)
            putString("warehouse", warehouse)
        }
    }

    /**
     * Each getter yields null when the arguments or the key are missing, which leaves that
     * TextView empty.
     */
    private val productName: String? get() = arguments?.getString("name")
    private val productQty: String? get() = arguments?.getString("qty")
    private val areaNow: String? get() = arguments?.getString("warehouse")

    lateinit var rootView: View

    private fun onStartClick(view: View) {
        // The callback fires before dismiss, so it runs while the dialog is still attached.
        dialogCallback?.onConfirm(null)
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val layoutInflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        rootView = layoutInflater.inflate(R.layout.pop_next_product_info, null, false)
        dialog.setContentView(rootView)

        initView()

        rootView.findViewById<TextView>(ViewIds.name_tv).text = productName
        rootView.findViewById<TextView>(ViewIds.qty_tv).text = productQty
        rootView.findViewById<TextView>(ViewIds.area_position_tv).text = areaNow
        rootView.findViewById<TextView>(ViewIds.start_tv).setOnClickListener { onStartClick(it) }

        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Uses the same width dimension as PopFlowRequestSelect, with the height wrapping the
        // content.
        dialog?.window?.setLayout(
            ResourceUtil.getDimen(R.dimen.pop_flow_request_mode_select_width),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
