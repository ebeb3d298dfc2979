/*
 * Once authorization succeeds, opens the product flow for the parent dialog callback's activity
 * and barcode. Cancelling does nothing here, because the parent has already set the activity
 * active again.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

import app.ui.ActivityNavigator;

class ProductAuthCallback implements AuthDialogFragment.AuthCallback {
    final ProductAddDialogCallback parent;

    @Override
    public void onCancel() {
    }

    @Override
    public void onSuccess(SdkCashier sdkCashier) {
        ActivityNavigator.openProductFlow(parent.activity, parent.barcode);
    }

    ProductAuthCallback(ProductAddDialogCallback parent) {
        this.parent = parent;
    }
}
