package cn.valririo.www.android_phone_pos.activity.history;

import android.content.Intent;

import androidx.annotation.Nullable;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;

/**
 * The warning shown when the host could not open the reversed ticket's table again: once read,
 * the detail closes as a plain reversal (the ticket is reversed already).
 */
class HistoryOrderNotifyCallback implements BaseDialogFragment.DialogCallback {
    private final HistoryOrderDetailActivity activity;

    HistoryOrderNotifyCallback(HistoryOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(@Nullable Intent data) {
        activity.finishWithResult(false);
    }
}
