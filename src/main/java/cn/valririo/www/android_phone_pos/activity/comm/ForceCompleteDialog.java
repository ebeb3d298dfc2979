/*
 * The three text setters store strings that onCreateDialog puts into the title, the warning and
 * the input hint, so they are called before the dialog is shown. OK checks the field before
 * anything else: a blank or all-space entry marks an error and keeps the dialog open; otherwise
 * the trimmed text is passed on.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Completes a payment by hand: a title, a warning and a field for the trade number. OK hands the
 * number back as "input_result" (only when one was entered); cancel closes.
 */
public class ForceCompleteDialog extends BaseDialogFragment {
    /**
     * Null leaves the matching view empty.
     */
    private String titleText;
    private String warningText;
    private String hintText;

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setWarningText(String warningText) {
        this.warningText = warningText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_force_complete, null, false);
        ((TextView) rootView.findViewById(R.id.title_tv)).setText(titleText);
        ((TextView) rootView.findViewById(R.id.msg_tv)).setText(warningText);
        final EditText input = rootView.findViewById(R.id.input_et);
        input.setHint(hintText);
        Button cancelBtn = rootView.findViewById(R.id.cancel_btn);
        Button okBtn = rootView.findViewById(R.id.ok_btn);
        cancelBtn.setOnClickListener(v -> {
            dismiss();
            if (dialogCallback != null) {
                // Cancel reports onCancelClick, not onCancel.
                dialogCallback.onCancelClick();
            }
        });
        okBtn.setOnClickListener(v -> {
            // Trimmed, so "  123 " is sent as "123" and "   " counts as empty.
            String text = input.getText().toString().trim();
            if (text.isEmpty()) {
                // The hint doubles as the error text; the dialog stays open and no callback runs.
                input.setError(hintText);
                return;
            }
            dismiss();
            if (dialogCallback != null) {
                Intent data = new Intent();
                data.putExtra("input_result", text);
                dialogCallback.onConfirm(data);
            }
        });
        dialog.setContentView(rootView);
        return dialog;
    }
}
