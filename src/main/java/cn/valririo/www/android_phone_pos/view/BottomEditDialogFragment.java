/*
 * Builds a full-width dialog anchored to the bottom, holding one text field and a confirm view.
 * onCreateDialog reads the options the setters store, so setInputType and setKeyboardAutoShow only
 * take effect when called before the dialog is created. editText exists only after onCreateDialog.
 * Confirm does not close the dialog; that is left to the listener.
 */
package cn.valririo.www.android_phone_pos.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * A field at the bottom of the screen with a confirm button; the text typed goes to the listener. The keyboard
 * opens with the dialog unless setKeyboardAutoShow(false), then showKeyboard() opens it.
 */
public class BottomEditDialogFragment extends BaseDialogFragment {
    public interface OnConfirmListener {
        void onConfirm(String text);
    }

    private OnConfirmListener listener;
    /**
     * Plain text unless setInputType is called before the dialog is built.
     */
    private int inputType = android.text.InputType.TYPE_CLASS_TEXT;
    private boolean keyboardAutoShow = true;
    private EditText editText;

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setKeyboardAutoShow(boolean keyboardAutoShow) {
        this.keyboardAutoShow = keyboardAutoShow;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Inflated without a parent; the window's layout below sets the size instead.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bottom_edit, null, false);
        editText = rootView.findViewById(R.id.edit_et);
        editText.setInputType(inputType);
        rootView.findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            if (listener != null) {
                // Trimming turns spaces-only input into "", and empty text still reaches the
                // listener here.
                listener.onConfirm(editText.getText().toString().trim());
            }
        });
        // Has to come before setContentView, since a window feature requested after content is
        // added throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Spans the full screen width, only as tall as the field and button.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (keyboardAutoShow) {
            // Posted so the focus and keyboard request run once the field is attached to the shown
            // window.
            editText.post(this::showKeyboard);
        }
        return dialog;
    }

    /** Focuses the field and opens the soft keyboard on it (once the dialog is up). */
    public void showKeyboard() {
        // Called before onCreateDialog, or after the fragment lost its activity, this does
        // nothing.
        if (editText == null || getActivity() == null) {
            return;
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
