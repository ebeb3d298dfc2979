/*
 * Shows a confirmation dialog after a table's status changes elsewhere, letting the user choose
 * whether to keep the current status or take the changed one. onCreateDialog reads the TableStatus
 * passed to setChangeTableStatus, so that setter must run before the dialog is shown. The dialog
 * fills in the change time, the other side's remark and the local remark, then wires the controls.
 * The two checkboxes act as a choice between "keep" and "change", and confirm reports that choice
 * to the callback as an Intent extra.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import app.config.UserSession
import app.ui.ResourceUtil
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.PopEvvoVelTableStatusChangeBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil2

/**
 * Confirmation dialog shown when a table's status has changed.
 */
class PopEvvoVelTableStatusChangeDialog : BaseDialogFragment() {

    private lateinit var binding: PopEvvoVelTableStatusChangeBinding

    /**
     * Read in onCreateDialog. Because it is lateinit, showing the dialog before
     * setChangeTableStatus has been called throws.
     */
    private lateinit var changeTableStatus: TableStatus

    fun setChangeTableStatus(changeTableStatus: TableStatus) {
        this.changeTableStatus = changeTableStatus
    }

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        binding = PopEvvoVelTableStatusChangeBinding.inflate(LayoutInflater.from(activity))

        // The same HH:mm:ss string goes into both the headline and the time line.
        val updateTime = DateUtil2.formatDateTime(changeTableStatus.updatedDateTime, "HH:mm:ss")

        binding.statusChangedTv.text = getString(R.string.table_status_has_changed, updateTime)
        binding.statusTimeTv.text = getString(R.string.table_status_at_time, updateTime)

        // The incoming remark is shown only when it is non-null and differs from the local
        // selling-data remark. Otherwise tableRemarkTv keeps whatever text the layout gives it.
        val showRemark = changeTableStatus.remark != null && changeTableStatus.remark != UserSession.configHolder.sellingData.remark
        val remarkStr = StringBuilder()

        if (showRemark) {
            remarkStr.append(getString(R.string.order_remark)).append(": ").append(changeTableStatus.remark)
            binding.tableRemarkTv.text = remarkStr.toString()
        }

        binding.localRemarkTv.text = "${getString(R.string.order_remark)}: ${UserSession.configHolder.sellingData.remark ?: getString(R.string.null_str)}"

        // "Change" is the default choice. It is set before the listeners are attached, so no
        // listener fires for it.
        binding.changeStatusCb.isChecked = true
        binding.keepStatusCb.setOnCheckedChangeListener { compoundButton, b -> onKeepStatusChecked(compoundButton, b) }
        binding.changeStatusCb.setOnCheckedChangeListener { compoundButton, b -> onChangeStatusChecked(compoundButton, b) }

        binding.cancelBtn.setOnClickListener { onCancelClick(it) }
        binding.confirmBtn.setOnClickListener { onConfirmClick(it) }

        dialog.setContentView(binding.root)
        return dialog
    }

    /**
     * Only acts when the box becomes checked. Clearing the other box calls that box's listener
     * with false, which does nothing, so the two listeners cannot loop. Unchecking a box never
     * re-checks the other, so both can end up unchecked.
     */
    private fun onKeepStatusChecked(compoundButton: CompoundButton, b: Boolean) {
        if (b) {
            binding.changeStatusCb.isChecked = false
        }
    }

    private fun onChangeStatusChecked(compoundButton: CompoundButton, b: Boolean) {
        if (b) {
            binding.keepStatusCb.isChecked = false
        }
    }

    private fun onCancelClick(it: View) {
        // Taps that ClickUtil.isFastClick flags are dropped, so they neither dismiss the dialog
        // nor call the callback.
        if (ClickUtil.isFastClick()) {
            return
        }
        dismissAllowingStateLoss()
        callback?.onCancel()
    }

    private fun onConfirmClick(it: View) {
        if (ClickUtil.isFastClick()) {
            return
        }
        dismissAllowingStateLoss()
        val intent = Intent()
        // 0 means keep and 1 means change. 1 is also sent when neither box is checked, because
        // only keepStatusCb is tested.
        val chooseIndex = if (binding.keepStatusCb.isChecked) 0 else 1
        intent.putExtra("data", chooseIndex)
        callback?.onConfirm(intent)
    }

    override fun onResume() {
        super.onResume()
        // Both the dialog and its window are expected to exist by onResume; `!!` throws if either
        // is null. The width comes from a dimension resource, and the height wraps the content.
        val window = dialog!!.window!!
        val dialogWidth = ResourceUtil.getDimen(R.dimen.dialog_width_mini)
        window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object PopEvvoVelTableStatusChangeDialogFactory {
        fun newInstance(): PopEvvoVelTableStatusChangeDialog {
            return PopEvvoVelTableStatusChangeDialog()
        }
    }
}
