/*
 * Handles the confirm button of the product-not-found prompt. If the logged-in cashier holds the
 * permission id checked below, the original input event is replayed on the main activity at once.
 * Otherwise an authorization dialog asks for that permission, and AuthCashierCallback replays the
 * event on success. Cancel and dismiss do nothing.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;

import app.config.UserSession;

class WarningDialogListener implements BaseDialogFragment.DialogCallback {
    final BarcodeSearchTask task;

    @Override
    public void onConfirm(Intent data) {
        if (UserSession.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
            task.mainActivity.handleInputEvent(task.event);
        } else {
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1393235727077015344L);
            authDialogFragment.setAuthCallback(new AuthCashierCallback(this));
            authDialogFragment.show(task.mainActivity);
        }
    }

    @Override
    public void onCancel() {
    }

    WarningDialogListener(BarcodeSearchTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss() {
    }
}
