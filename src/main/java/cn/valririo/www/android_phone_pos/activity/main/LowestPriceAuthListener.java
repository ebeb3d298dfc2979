/*
 * Retries after price-cut authorisation. The authorising cashier's lowest price replaces the
 * activity's limit and onAction reruns every check. A null or zero limit then skips the price-cut
 * check.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

class LowestPriceAuthListener implements AuthDialogFragment.AuthCallback {

    final KeyboardActionListener listener;

    @Override
    public void onSuccess(SdkCashier cashier) {
        listener.activity.lowestPrice = cashier.getLowestPrice();
        listener.onAction("OK");
    }

    @Override
    public void onCancel() {

    }

    LowestPriceAuthListener(KeyboardActionListener listener) {
        this.listener = listener;
    }

}
