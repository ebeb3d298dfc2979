/*
 * Exits the app through CountMainActivity.exitApp whether the dialog is cancelled, dismissed or
 * confirmed.
 */
package cn.valririo.www.android_phone_pos.ai.count

import android.content.Intent

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment

/**
 * 更新了so之后需要重启
 */
class RestartCallback(
    private val activity: CountMainActivity
) : BaseDialogFragment.DialogCallback {
    override fun onCancel() {
        activity.exitApp()
    }

    override fun onDismiss() {
        activity.exitApp()
    }

    override fun onConfirm(data: Intent?) {
        activity.exitApp()
    }
}
