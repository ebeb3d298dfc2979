/*
 * Confirm handler for the delete warning on a long-pressed row: on confirm it removes that row's
 * product from the stored label collection and schedules the activity's list reload. Cancel and
 * dismiss do nothing.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;

import androidx.annotation.Nullable;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;

import dao.LabelCollectDao;

class DeleteProductCallback implements BaseDialogFragment.DialogCallback {
    final LabelPrintCollectProductActivity activity;
    final int position;

    DeleteProductCallback(LabelPrintCollectProductActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onConfirm(@Nullable Intent data) {
        // The row is read from the activity's live list when confirm runs, using the position
        // captured at the long press.
        LabelCollectDao.getInstance().remove(activity.products.get(position));
        activity.scheduleRefresh();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDismiss() {
    }
}
