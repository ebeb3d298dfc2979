/*
 * The text, colour and button setters only store fields, and onCreateDialog reads them together
 * with the arguments from newInstance, so those setters must be called before the dialog is built.
 * The text comes either from resource ids (titleRes, msgRes) or from the plain "msg" string. Every
 * button dismisses the dialog before it calls back. The left and third buttons share answer, which
 * packs the check box state and which of the two was pressed into an Intent for onResult.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * A question with an optional title, a check box and up to three buttons. The left button reports
 * onResult with "cbChecked" (the check box), the third button the same with "cbChecked2" set; the
 * right button reports onConfirm() and closes (a single-button dialog has the left one only).
 * Setters are called before show.
 */
public class CommDialogFragmentNew extends BaseDialogFragment {
    /**
     * A null left or right text falls back to the confirm or cancel string in onCreateDialog.
     */
    private String leftText;
    private String rightText;
    /**
     * Null hides the third button.
     */
    private String thirdText;
    /**
     * Null hides the check box, and checkboxChecked is then ignored.
     */
    private String checkboxText;
    private boolean checkboxChecked;
    /**
     * A colour resource id, not a colour value; 0 keeps the layout's colours.
     */
    private int highlightColor;
    /**
     * True hides the right button, leaving the left one and the third one if it has text.
     */
    private boolean singleButton;

    public static CommDialogFragmentNew newInstance(String msg) {
        CommDialogFragmentNew fragment = new CommDialogFragmentNew();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    public static CommDialogFragmentNew newInstance(@StringRes int titleRes, @StringRes int msgRes) {
        CommDialogFragmentNew fragment = new CommDialogFragmentNew();
        Bundle args = new Bundle();
        args.putInt("titleRes", titleRes);
        args.putInt("msgRes", msgRes);
        fragment.setArguments(args);
        return fragment;
    }

    public void setLeftButton(String text) {
        leftText = text;
    }

    public void setRightButton(String text) {
        rightText = text;
    }

    public void setThirdButton(String text) {
        thirdText = text;
    }

    public void setCheckboxText(String text) {
        checkboxText = text;
    }

    public void setCheckboxChecked(boolean checked) {
        checkboxChecked = checked;
    }

    /** The colour (resource) of the message and the left button. */
    public void setHighlightColor(int colorRes) {
        highlightColor = colorRes;
    }

    public void setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
    }

    /** Whether back and a touch outside close the dialog. */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_comm_new, null, false);
        TextView titleTv = root.findViewById(R.id.title_tv);
        TextView msgTv = root.findViewById(R.id.msg_tv);
        CheckBox cb = root.findViewById(R.id.cb);
        Button leftBtn = root.findViewById(R.id.left_btn);
        Button rightBtn = root.findViewById(R.id.right_btn);
        Button thirdBtn = root.findViewById(R.id.third_btn);

        Bundle args = getArguments();
        // getInt returns 0 for a missing key, so the instance made from a plain message shows no
        // title.
        if (args.getInt("titleRes") != 0) {
            titleTv.setText(args.getInt("titleRes"));
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        // A message resource takes precedence over the plain string; with neither set, the text is
        // null.
        msgTv.setText(args.getInt("msgRes") != 0 ? getString(args.getInt("msgRes")) : args.getString("msg"));
        if (highlightColor != 0) {
            // Turns the stored resource id into a colour value through the context.
            int color = ContextCompat.getColor(requireContext(), highlightColor);
            msgTv.setTextColor(color);
            leftBtn.setTextColor(color);
        }
        if (checkboxText != null) {
            cb.setText(checkboxText);
            cb.setChecked(checkboxChecked);
        } else {
            cb.setVisibility(View.GONE);
        }
        leftBtn.setText(leftText != null ? leftText : getString(R.string.confirm));
        rightBtn.setText(rightText != null ? rightText : getString(R.string.cancel));
        rightBtn.setVisibility(singleButton ? View.GONE : View.VISIBLE);
        if (thirdText != null) {
            thirdBtn.setText(thirdText);
        } else {
            thirdBtn.setVisibility(View.GONE);
        }

        // The check box state is read at the moment of the click, so a change made after the
        // dialog opened is reported.
        leftBtn.setOnClickListener(v -> answer(cb.isChecked(), false));
        thirdBtn.setOnClickListener(v -> answer(cb.isChecked(), true));
        rightBtn.setOnClickListener(v -> {
            dismiss();
            if (dialogCallback != null) {
                dialogCallback.onConfirm();
            }
        });
        dialog.setContentView(root);
        return dialog;
    }

    /**
     * Dismisses first, then calls back. For example, ticking the box and pressing the third button
     * gives cbChecked true and cbChecked2 true, while the left button always gives cbChecked2
     * false.
     */
    private void answer(boolean checked, boolean third) {
        dismiss();
        if (dialogCallback != null) {
            Intent data = new Intent();
            data.putExtra("cbChecked", checked);
            data.putExtra("cbChecked2", third);
            dialogCallback.onResult(data);
        }
    }
}
