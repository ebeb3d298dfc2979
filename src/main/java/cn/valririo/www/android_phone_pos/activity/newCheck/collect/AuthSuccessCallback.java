/*
 * Ends the not-found flow after authorization. Success opens product adding using the activity and
 * barcode held by the owning callback, and cancel does nothing because active was already
 * restored.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

class AuthSuccessCallback implements AuthDialogFragment.AuthCallback {

    final ProductNotFoundCallback owner;

    AuthSuccessCallback(ProductNotFoundCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAuthSuccess(SdkCashier sdkCashier) {
        owner.activity.openByBarcode(owner.barcode);
    }

    @Override
    public void onCancel() {
    }
}
