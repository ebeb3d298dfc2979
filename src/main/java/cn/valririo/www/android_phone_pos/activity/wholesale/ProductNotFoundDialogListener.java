/*
 * Handles the confirm button of the dialog shown when a scanned barcode matches no local product.
 * If the logged-in cashier already holds the add-product permission, the add-product screen opens
 * at once for that barcode. Otherwise an authorization dialog is shown for the same permission id,
 * and its callback opens the screen on success. Cancel and dismiss do nothing.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.content.Intent;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;

import app.config.UserSession;

class ProductNotFoundDialogListener implements BaseDialogFragment.DialogCallback {
    final WholeSaleScanSeachActivity activity;
    final String barcode;

    /**
     * The activity and the code are kept in fields so that AddProductAuthCallback can read both
     * back through this object.
     */
    ProductNotFoundDialogListener(WholeSaleScanSeachActivity activity, String keyCode) {
        this.activity = activity;
        this.barcode = keyCode;
    }

    @Override
    public void onConfirm(Intent extra) {
        // 新增商品所需权限
        if (UserSession.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
            activity.openAddProduct(barcode);
        } else {
            // The authorization dialog asks for the same permission id that failed the check
            // above, so a granted authorization matches the right the cashier lacked.
            AuthDialogFragment authDf = AuthDialogFragment.newInstance(1393235727077015344L);
            authDf.setCallback(new AddProductAuthCallback(this));
            authDf.show(activity);
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onDismiss() {

    }

}
