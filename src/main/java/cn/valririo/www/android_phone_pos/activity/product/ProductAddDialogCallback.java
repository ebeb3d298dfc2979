/*
 * Handles the buttons of the product-not-found dialog for one barcode. Cancel, dismiss and confirm
 * all set the activity's active flag back to true; the activity cleared that flag when it showed
 * the dialog. Confirm opens the product flow for the barcode when the config allows adding
 * products and the logged-in cashier holds the permission. Without the permission it asks for
 * authorization through ProductAuthCallback. When the config forbids adding, it shows a
 * no-permission toast.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

import app.config.AppConfig;
import app.config.UserSession;

import app.ui.ActivityNavigator;

class ProductAddDialogCallback implements BaseDialogFragment.DialogCallback {
    final ProductSearchActivity activity;
    final String barcode;

    @Override
    public void onCancel() {
        activity.active = true;
    }

    @Override
    public void onDismiss() {
        activity.active = true;
    }

    @Override
    public void onConfirm(Intent data) {
        activity.active = true;

        if (AppConfig.productAddAllowed) {
            if (UserSession.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
                ActivityNavigator.openProductFlow(activity, barcode);
            } else {
                // 无权限时弹出授权框
                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1393235727077015344L);
                authDialogFragment.setAuthCallback(new ProductAuthCallback(this));
                authDialogFragment.show(activity);
            }
        } else {
            activity.showToast(activity.getString(R.string.has_no_auth));
        }
    }

    ProductAddDialogCallback(ProductSearchActivity activity, String barcode) {
        this.activity = activity;
        this.barcode = barcode;
    }
}
