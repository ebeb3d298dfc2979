/*
 * Builds an AlertDialog around a single plain-text field. OK passes the code on, and Cancel just
 * closes. The listener lives in a field, so if the system recreates the fragment it starts null
 * and OK does nothing.
 */
package cn.valririo.www.android_phone_pos.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** The kiosk customer types a coupon's code by hand; OK hands the code (trimmed, not empty) to the listener. */
public class HysCouponInputFragment extends BaseDialogFragment {

    public interface OnInputListener {
        void onInput(String couponCode);
    }

    private OnInputListener onInputListener;

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /** Shows the input over the screen. */
    public void display(BaseActivity activity) {
        show(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText codeEt = new EditText(getActivity());
        codeEt.setInputType(InputType.TYPE_CLASS_TEXT);
        codeEt.setHint(R.string.hys_tips_conpon_title);
        return new AlertDialog.Builder(getActivity())
                .setView(codeEt)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String code = codeEt.getText().toString().trim();
                    // OK still closes the dialog, so blank or spaces-only input closes it with no
                    // call and no message.
                    if (!code.isEmpty() && onInputListener != null) {
                        onInputListener.onInput(code);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
