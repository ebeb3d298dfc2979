/*
 * A dialog callback that ignores confirm, cancel and dismiss events, for dialogs whose outcome
 * needs no handling.
 */
package cn.valririo.www.android_phone_pos.store_divide

import android.content.Intent
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment

class NoOpCallback : BaseDialogFragment.DialogCallback {

    override fun onConfirm(data: Intent?) {
    }

    override fun onCancel() {

    }

    override fun onDismiss() {

    }
}
