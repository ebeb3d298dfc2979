/*
 * Builds a three-button alert dialog and routes each button to the matching method of the
 * dialogCallback kept by BaseDialogFragment: confirm for the template choice, neutral for the
 * direct one, negative for cancel.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Asks how a stock request is made: from a template (confirm) or directly (neutral).
 */
public class PopFlowRequestModeSelectDialog extends BaseDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.flow_request_mode_select)
                .setPositiveButton(R.string.flow_request_template, (d, w) -> {
                    // Each handler checks dialogCallback first, so a dialog shown without a
                    // callback closes on any button and tells no one.
                    if (dialogCallback != null) {
                        // The confirm answer carries no value; the caller tells the template
                        // choice from the direct one only by which method runs.
                        dialogCallback.onConfirm(null);
                    }
                })
                .setNeutralButton(R.string.flow_request_direct, (d, w) -> {
                    if (dialogCallback != null) {
                        dialogCallback.onNeutral();
                    }
                })
                .setNegativeButton(R.string.cancel, (d, w) -> {
                    if (dialogCallback != null) {
                        dialogCallback.onCancel();
                    }
                })
                .create();
    }
}
