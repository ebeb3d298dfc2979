/*
 * Handles confirmation of the "product not found" prompt. When the logged-in cashier holds the
 * add-product permission, the add screen opens at once. Otherwise an authorization dialog is
 * shown, and its AddProductAuthCallback reads the activity and barcode back from this object's
 * package-visible fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;

import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;

class AddProductDialogCallback implements BaseDialogFragment.DialogCallback {

    final String barcode;
    final FlowScanSearchActivity activity;

    @Override
    public void onDismiss() {
    }

    @Override
    public void onConfirm(Intent extra) {
        // 新增商品需要对应权限，没有权限时先弹出授权框
        if (UserSession.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
            activity.openProductAdd(barcode);
        } else {
            // The dialog asks for the same permission id that the check above failed on.
            AuthDialogFragment fragment = AuthDialogFragment.newInstance(1393235727077015344L);
            fragment.setAuthCallback(new AddProductAuthCallback(this));
            fragment.show(activity);
        }
    }

    AddProductDialogCallback(FlowScanSearchActivity activity, String barcode) {
        this.activity = activity;
        this.barcode = barcode;
    }

    @Override
    public void onCancel() {
    }

}
