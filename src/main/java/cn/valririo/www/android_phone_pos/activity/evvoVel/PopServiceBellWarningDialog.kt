/*
 * Confirmation dialog for one service bell, showing its table number in brackets above its service
 * items. newInstance stores the bell in the arguments under "serviceBell", and onCreateDialog
 * reads it back with that same key. Both buttons notify the inherited callback, if one is set, and
 * then close the dialog.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.DialogPopServiceBellWarningBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.objects.ServiceBell
import app.ui.ResourceUtil

class PopServiceBellWarningDialog: BaseDialogFragment() {

    private var _binding: DialogPopServiceBellWarningBinding? = null
    /**
     * Throws if used before onCreateDialog has inflated the layout.
     */
    private val binding get() = _binding!!
    private var serviceBell: ServiceBell? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        _binding = DialogPopServiceBellWarningBinding.inflate(inflater)
        serviceBell = arguments?.getSerializable("serviceBell") as? ServiceBell
        // When the argument is missing or is not a ServiceBell, both text views keep their layout
        // defaults.
        if (serviceBell != null) {
            binding.tableNoText.text = "【${serviceBell!!.tableNo}】"
            binding.serviceItemsText.text = serviceBell!!.serviceItems
        }
        binding.confirmButton.setOnClickListener {
            callback?.onConfirm()
            // dismissAllowingStateLoss still closes the dialog when the host has already saved its
            // state, where a plain dismiss would throw.
            dismissAllowingStateLoss()
        }
        binding.cancelButton.setOnClickListener {
            callback?.onCancel()
            dismissAllowingStateLoss()
        }
        dialog.setContentView(binding.root)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and sets the width to dialog_width_mini while the height wraps the
        // content.
        dialog?.window?.setLayout(ResourceUtil.getDimen(R.dimen.dialog_width_mini), LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        fun newInstance(serviceBell: ServiceBell): PopServiceBellWarningDialog {
            val fragment = PopServiceBellWarningDialog()
            val bundle = Bundle()
            bundle.putSerializable("serviceBell", serviceBell)
            fragment.arguments = bundle
            return fragment
        }
    }
}
