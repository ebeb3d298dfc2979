package cn.valririo.www.android_phone_pos.activity.loginout

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.warehouseJob.R

/**
 * What to know before trying a demo shop (its data is shared and may be reset). OK reports onConfirm;
 * closing it any other way reports onDismiss.
 */
class AttentionDialogFragment : BaseDialogFragment() {
    private var confirmed = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.demo_account_attention_title)
            .setMessage(R.string.demo_account_attention)
            .setPositiveButton(R.string.ok) { _, _ ->
                confirmed = true
                dialogCallback?.onConfirm(null)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        if (confirmed) {
            // Agreed: the screen stays; the dismiss is not reported.
            val callback = dialogCallback
            dialogCallback = null
            super.onDismiss(dialog)
            dialogCallback = callback
        } else {
            super.onDismiss(dialog)
        }
    }

    companion object {
        @JvmStatic
        fun create(): AttentionDialogFragment = AttentionDialogFragment()
    }
}
