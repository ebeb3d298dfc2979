/*
 * Handles the buttons of the product-not-found dialog. Every outcome sets the activity's active
 * flag back, so barcode input resumes. Confirm opens product adding for the barcode directly if
 * the logged-in cashier holds authority 1393235727077015344L, and otherwise only after an
 * AuthDialogFragment succeeds.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import android.content.Intent;

import app.config.UserSession;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;

class ProductNotFoundCallback implements BaseDialogFragment.DialogCallback {

    final BaseCollectingActivity activity;
    final String barcode;

    @Override
    public void onConfirm(Intent data) {
        // active is restored before the authority check, so input resumes even if the
        // authorization is later cancelled.
        activity.active = true;
        if (UserSession.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
            activity.openByBarcode(barcode);
        } else {
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1393235727077015344L);
            authDialogFragment.setAuthCallback(new AuthSuccessCallback(this));
            authDialogFragment.show(activity);
        }
    }

    ProductNotFoundCallback(BaseCollectingActivity activity, String barcode) {
        this.activity = activity;
        this.barcode = barcode;
    }

    @Override
    public void onCancel() {
        activity.active = true;
    }

    @Override
    public void onDismiss() {
        activity.active = true;
    }
}
