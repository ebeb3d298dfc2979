/*
 * Opens the add-product screen for the barcode stored in the listener that created this callback
 * once the authorization dialog succeeds; a cancelled authorization does nothing.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

class AddProductAuthCallback implements AuthDialogFragment.AuthCallback {
    final ProductNotFoundDialogListener listener;

    AddProductAuthCallback(ProductNotFoundDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(SdkCashier cashier) {
        listener.activity.openAddProduct(listener.barcode);
    }

    @Override
    public void onCancel() {
    }
}
