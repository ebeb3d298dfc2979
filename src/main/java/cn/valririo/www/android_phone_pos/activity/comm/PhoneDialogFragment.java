/*
 * Shows a centred, untitled two-button dialog with a message passed through newInstance, and
 * reports the choice to dialogCallback. Each button dismisses the dialog first, then calls
 * onCancel or onConfirm(null). onResume sets the width from a dimension resource and lets the
 * height wrap the content.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

import app.ui.ResourceUtil;

public class PhoneDialogFragment extends BaseDialogFragment {

    /**
     * The message is kept in the arguments bundle under "msg", where onCreateDialog reads it, so
     * it survives the fragment being recreated.
     */
    public static PhoneDialogFragment newInstance(String msg) {

        PhoneDialogFragment f = new PhoneDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        f.setArguments(bundle);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // The window never takes input focus.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A transparent window background lets the layout's own background show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);

        window.setAttributes(lp);
        // Taps outside do not close the dialog, but Back still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        String msg = getArguments().getString("msg");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_phone, null, false);

        TextView msgTv = (TextView) v.findViewById(R.id.msg_tv);
        Button cancel_btn = (Button) v.findViewById(R.id.cancel_btn);
        Button ok_btn = (Button) v.findViewById(R.id.ok_btn);

        // An empty or null message leaves the layout's default text.
        if (!TextUtils.isEmpty(msg)) {
            msgTv.setText(msg);
        }

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (dialogCallback != null) {
                    dialogCallback.onCancel();
                }
            }
        });
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (dialogCallback != null) {
                    dialogCallback.onConfirm(null);
                }
            }
        });

        dialog.setContentView(v);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the size on each resume; the height follows the content.
        getDialog().getWindow().setLayout(ResourceUtil.getDimen(R.dimen.dialog_width_mini), ViewGroup.LayoutParams.WRAP_CONTENT);
    }


}
