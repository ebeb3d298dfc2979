/*
 * newInstance puts the message in the arguments and the two text setters store button labels;
 * onCreateDialog reads all of them when it builds the view, so the setters are called before show.
 * Each of the three controls dismisses the dialog before calling its own callback method, and
 * nothing is reported when no dialog callback is set.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * Message with two choices and a close button: the negative button reports onNeutral, the
 * positive one onConfirm(null), close reports onCancel.
 */
public class CommDialogFragmentTwo extends BaseDialogFragment {
    /**
     * Null keeps the layout's own label for the button.
     */
    private String negativeText;
    private String positiveText;

    public static CommDialogFragmentTwo newInstance(String msg) {
        CommDialogFragmentTwo fragment = new CommDialogFragmentTwo();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_comm_two, null, false);
        TextView msgTv = rootView.findViewById(R.id.msg_tv);
        ImageView closeIv = rootView.findViewById(R.id.close_iv);
        Button negativeBtn = rootView.findViewById(R.id.negative_btn);
        Button positiveBtn = rootView.findViewById(R.id.positive_btn);

        // Needs arguments, so the dialog is created through newInstance or through a subclass's
        // factory that also sets "msg".
        msgTv.setText(getArguments().getString("msg"));
        if (negativeText != null) {
            negativeBtn.setText(negativeText);
        }
        if (positiveText != null) {
            positiveBtn.setText(positiveText);
        }

        closeIv.setOnClickListener(v -> {
            dismiss();
            if (dialogCallback != null) {
                dialogCallback.onCancel();
            }
        });
        // The negative choice goes to onNeutral, and closing the dialog goes to onCancel, so the
        // two stay distinguishable.
        negativeBtn.setOnClickListener(v -> {
            dismiss();
            if (dialogCallback != null) {
                dialogCallback.onNeutral();
            }
        });
        // onConfirm gets null because this choice carries no data.
        positiveBtn.setOnClickListener(v -> {
            dismiss();
            if (dialogCallback != null) {
                dialogCallback.onConfirm(null);
            }
        });

        dialog.setContentView(rootView);
        return dialog;
    }
}
