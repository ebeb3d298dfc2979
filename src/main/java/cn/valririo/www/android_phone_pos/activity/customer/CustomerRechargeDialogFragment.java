/*
 * Dialog that shows a title and a message with close, cancel and OK buttons; each button forwards
 * to the inherited dialogCallback and then dismisses. Callers build it with newInstance or
 * newHintInstance, which store the title and message as arguments. They may also call
 * setCreditOnly before the dialog is created to change the cancel button's label. onResume fixes
 * the window width on every resume.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.ui.ResourceUtil;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.DeviceUtil;

public class CustomerRechargeDialogFragment extends BaseDialogFragment {
    private boolean creditOnly = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog customDialog = super.onCreateDialog(savedInstanceState);

        // Arguments come from newInstance; a null or empty title or message keeps the text defined
        // in the layout.
        String title = getArguments().getString("title");
        String msg = getArguments().getString("msg");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_customer_recharge, null, false);

        TextView titleTv = (TextView) layout.findViewById(R.id.title_tv);
        ImageButton closeIb = (ImageButton) layout.findViewById(R.id.close_ib);
        TextView msgTv = (TextView) layout.findViewById(R.id.msg_tv);
        Button cancelBtn = (Button) layout.findViewById(R.id.cancel_btn);
        Button okBtn = (Button) layout.findViewById(R.id.ok_btn);
        View lineView = layout.findViewById(R.id.line_view);

        // On devices where DeviceUtil reports cancel as hidden, both the cancel button and its
        // divider line are removed, leaving close and OK.
        if (DeviceUtil.isCancelHidden()) {
            cancelBtn.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        if (title != null && title.length() > 0) {
            titleTv.setText(title);
        }

        if (msg != null && msg.length() > 0) {
            msgTv.setText(msg);
        }

        closeIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it must be set before the dialog is shown.
                // Close, cancel and OK map to onCancel, onNeutral and onConfirm(null).
                dialogCallback.onCancel();
                dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCallback.onNeutral();
                dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCallback.onConfirm(null);
                dismiss();
            }
        });

        // creditOnly is read only here, so setCreditOnly has an effect only if it is called before
        // onCreateDialog runs.
        if (creditOnly) {
            cancelBtn.setText(R.string.pay_type_credit);
        } else {
            cancelBtn.setText(R.string.no_longer_prompt);
        }

        customDialog.setContentView(layout);

        return customDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, setting the width from the dialog_width_mini dimension and letting
        // the height wrap the content.
        getDialog().getWindow().setLayout(ResourceUtil.getDimen(R.dimen.dialog_width_mini),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static CustomerRechargeDialogFragment newInstance(String title, String msg) {
        CustomerRechargeDialogFragment newDialog = new CustomerRechargeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", msg);
        newDialog.setArguments(bundle);
        return newDialog;
    }

    public static CustomerRechargeDialogFragment newHintInstance(String msg) {
        // The title is the app-wide hint string, read through ManagerApp rather than a fragment
        // context.
        return newInstance(ManagerApp.getInstance().getString(R.string.hint), msg);
    }

    public void setCreditOnly(boolean creditOnly) {
        this.creditOnly = creditOnly;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
