/*
 * Permission callback for adding a product. Once a cashier authorizes, it opens the product-add
 * screen for the barcode held by the parent callback. Cancelling does nothing.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

class AddProductAuthCallback implements AuthDialogFragment.AuthCallback {

    private final AddProductDialogCallback parent;

    AddProductAuthCallback(AddProductDialogCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onAuthSuccess(SdkCashier authCashier) {
        parent.activity.openProductAdd(parent.barcode);
    }

    @Override
    public void onCancel() {

    }
}
