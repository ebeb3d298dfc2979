/*
 * Re-dispatches the original input event to the main activity once the cashier authorization
 * dialog succeeds; cancelling does nothing, so the scanned code is dropped.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

class AuthCashierCallback implements AuthDialogFragment.AuthCallback {
    final WarningDialogListener warningListener;

    @Override
    public void onSuccess(SdkCashier authId) {
        warningListener.task.mainActivity.handleInputEvent(warningListener.task.event);
    }

    @Override
    public void onCancel() {
    }

    AuthCashierCallback(WarningDialogListener warningListener) {
        this.warningListener = warningListener;
    }
}
