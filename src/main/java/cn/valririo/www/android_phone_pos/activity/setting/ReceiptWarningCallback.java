/*
 * Dialog callback for the receipt-printer warning: confirming applies the receipt-printer defaults
 * on the owning activity, while showing or cancelling does nothing and leaves the checkbox
 * unticked.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Intent;

import androidx.annotation.Nullable;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;

class ReceiptWarningCallback implements BaseDialogFragment.DialogCallback {
    final TableReceiptPrinterActivity activity;

    ReceiptWarningCallback(TableReceiptPrinterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogShow() {

    }

    @Override
    public void onConfirm(@Nullable Intent argument) {
        activity.applyTableReceiptDefaults();
    }

    @Override
    public void onCancel() {

    }
}
