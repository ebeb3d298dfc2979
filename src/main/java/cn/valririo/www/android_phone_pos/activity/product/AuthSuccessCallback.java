/*
 * Finishes the authorization path started by AddProductListener: on success it opens the product
 * editor for the listener's barcode in the listener's activity, and cancelling does nothing.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

class AuthSuccessCallback implements AuthDialogFragment.AuthCallback {
    final AddProductListener listener;

    AuthSuccessCallback(AddProductListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAuthSuccess(SdkCashier sdkCashier) {
        listener.activity.openProductEditor(listener.barcode);
    }

    @Override
    public void onCancel() {
    }
}
