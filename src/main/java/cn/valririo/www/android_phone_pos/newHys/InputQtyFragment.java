/*
 * Shows a dialog with one numeric text field and OK and Cancel buttons. On OK the trimmed text
 * goes to the callback given through setCallback, unless the text is empty.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** Asks the kiosk customer for a quantity; the number typed goes to the InputCallback. */
public class InputQtyFragment extends BaseDialogFragment {

    public interface InputCallback {
        void onInput(String text);
    }

    private InputCallback inputCallback;

    public static InputQtyFragment newInstance(String tag) {
        InputQtyFragment fragment = new InputQtyFragment();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The callback is a plain field and is not part of the arguments bundle, so every new instance
     * needs it set again. While it is null, OK only closes the dialog.
     */
    public void setCallback(InputCallback callback) {
        this.inputCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        input.setId(R.id.input_et);
        // Digits with a decimal point and no sign, so 2.5 can be typed but -1 cannot.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        return new AlertDialog.Builder(getActivity())
                .setView(input)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String text = input.getText().toString().trim();
                    // Empty or whitespace-only input is dropped without a message, and the dialog
                    // still closes.
                    if (!text.isEmpty() && inputCallback != null) {
                        inputCallback.onInput(text);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
