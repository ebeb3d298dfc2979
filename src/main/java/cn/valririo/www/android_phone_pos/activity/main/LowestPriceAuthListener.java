package cn.valririo.www.android_phone_pos.activity.main;

import android.app.Activity;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

class LowestPriceAuthListener implements AuthDialogFragment.AuthCallback {

    final KeyboardActionListener listener;

    @Override
    public void onSuccess(SdkCashier cashier) {
        // Finishes with RESULT_OK and no result Intent. The product's discount fields are not
        // written on this path.
        listener.activity.lowestPrice = cashier.getLowestPrice();
        listener.activity.setResult(Activity.RESULT_OK);
        listener.activity.finish();
    }

    @Override
    public void onCancel() {

    }

    LowestPriceAuthListener(KeyboardActionListener listener) {
        this.listener = listener;
    }

}
