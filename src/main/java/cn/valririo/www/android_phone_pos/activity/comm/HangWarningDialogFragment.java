/*
 * newInstance stores the title and message as string resource ids, and onCreateDialog resolves
 * them when it builds the view. The button setters decide which buttons appear: the middle and OK
 * buttons exist only when their text is non-null, while cancel is always shown. Cancel and OK
 * report through the shared dialog callback and the middle button through its own
 * MiddleClickCallback; each dismisses the dialog first.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * The warning for a table in use: cancel, a middle choice (add to the table's order) and a
 * positive choice (split the table), each shown only when it has a text.
 */
public class HangWarningDialogFragment extends BaseDialogFragment {
    private String positiveText;
    private String middleText;
    private String negativeText;
    /**
     * Separate from dialogCallback; when it is unset, the middle button only closes the dialog.
     */
    private MiddleClickCallback middleClickCallback;

    public interface MiddleClickCallback {
        void onMiddleClick();
    }

    /**
     * Both ids must be valid string resources, because onCreateDialog passes them straight to
     * setText(int).
     */
    public static HangWarningDialogFragment newInstance(@StringRes int titleRes, @StringRes int msgRes) {
        HangWarningDialogFragment fragment = new HangWarningDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("title", titleRes);
        bundle.putInt("msg", msgRes);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** The split button's text; null hides the button. */
    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    /** The cancel button's text; null keeps its own. */
    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    /** The middle button's text; null hides the button. */
    public void setMiddleText(String middleText) {
        this.middleText = middleText;
    }

    public void setMiddleClickCallback(MiddleClickCallback middleClickCallback) {
        this.middleClickCallback = middleClickCallback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_hang_warning, null, false);
        ((TextView) rootView.findViewById(R.id.title_tv)).setText(getArguments().getInt("title"));
        ((TextView) rootView.findViewById(R.id.msg_tv)).setText(getArguments().getInt("msg"));
        Button cancelBtn = rootView.findViewById(R.id.cancel_btn);
        Button middleBtn = rootView.findViewById(R.id.middle_btn);
        Button okBtn = rootView.findViewById(R.id.ok_btn);
        // Visibility and text are set together, so a null text never shows an empty button.
        middleBtn.setVisibility(middleText == null ? View.GONE : View.VISIBLE);
        middleBtn.setText(middleText);
        okBtn.setVisibility(positiveText == null ? View.GONE : View.VISIBLE);
        okBtn.setText(positiveText);
        // Without a text, cancel keeps the label from the layout instead of being hidden.
        if (negativeText != null) {
            cancelBtn.setText(negativeText);
        }

        cancelBtn.setOnClickListener(v -> {
            dismiss();
            if (dialogCallback != null) {
                dialogCallback.onCancel();
            }
        });
        // Reports only to middleClickCallback, never to dialogCallback.
        middleBtn.setOnClickListener(v -> {
            dismiss();
            if (middleClickCallback != null) {
                middleClickCallback.onMiddleClick();
            }
        });
        // The split choice carries no data, hence onConfirm(null).
        okBtn.setOnClickListener(v -> {
            dismiss();
            if (dialogCallback != null) {
                dialogCallback.onConfirm(null);
            }
        });
        dialog.setContentView(rootView);
        return dialog;
    }
}
