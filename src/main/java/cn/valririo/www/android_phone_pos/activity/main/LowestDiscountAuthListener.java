/*
 * Retries the discount check after authorisation. The authorising cashier's lowest discount
 * replaces the activity's floor and onAction runs again, so a floor that is still too high reopens
 * the dialog.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

class LowestDiscountAuthListener implements AuthDialogFragment.AuthCallback {

    final KeyboardActionListener listener;

    @Override
    public void onSuccess(SdkCashier cashier) {
        listener.activity.lowestDiscount = cashier.getLowestDiscount();
        listener.onAction("OK");
    }

    @Override
    public void onCancel() {

    }

    LowestDiscountAuthListener(KeyboardActionListener listener) {
        this.listener = listener;
    }

}
