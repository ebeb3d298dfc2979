/*
 * Handles the confirm action of the barcode-not-found dialog. The product editor for the scanned
 * barcode opens at once when the logged-in cashier holds the required permission; otherwise it
 * opens only after an authorization dialog succeeds.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;

import app.config.UserSession;

class AddProductListener implements BaseDialogFragment.DialogCallback {
    final FlowTransferScanSearchActivity activity;
    final String barcode;

    AddProductListener(FlowTransferScanSearchActivity activity, String barcode) {
        this.activity = activity;
        this.barcode = barcode;
    }

    @Override
    public void onDialogShow() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onConfirm(Intent data) {
        // 当前收银员无新增商品权限时需授权
        if (UserSession.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
            activity.openProductEditor(barcode);
        } else {
            AuthDialogFragment authDialog = AuthDialogFragment.newInstance(1393235727077015344L);
            // AuthSuccessCallback reads this listener's activity and barcode fields to open the
            // same editor once authorization succeeds.
            authDialog.setAuthCallback(new AuthSuccessCallback(this));
            authDialog.show(activity);
        }
    }
}
