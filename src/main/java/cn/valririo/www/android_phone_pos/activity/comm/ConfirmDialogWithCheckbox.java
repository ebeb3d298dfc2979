/*
 * Shows a confirm dialog with a title, an HTML message and a print checkbox, and reports the
 * checkbox state through the inherited dialogCallback. onCreateDialog reads title and msg from the
 * fragment arguments, inflates the layout into the base dialog and wires up clicks and keys.
 * onResume then fixes the window width. Confirm dismisses and passes a print flag, while the close
 * icon and Escape cancel.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ResourceUtil;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

public class ConfirmDialogWithCheckbox extends BaseDialogFragment {

    @Override
    public void onCancel(DialogInterface dialog) {
        // BaseDialogFragment.onCancel reports the cancel to the callback.
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Arguments must be set before showing, since both strings are read from them. An empty or
        // missing title or msg keeps the layout's own text.
        final String title = getArguments().getString("title");
        final String msg = getArguments().getString("msg");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.confirm_dialog_with_checkbox, null, false);
        TextView titleTv = view.findViewById(R.id.title_tv);
        final ImageView closeIb = view.findViewById(R.id.close_ib);
        TextView msgTv = view.findViewById(R.id.msg_tv);
        final Button confirmBtn = view.findViewById(R.id.confirm_btn);

        final View printLl = view.findViewById(R.id.print_ll);
        final CheckBox printScb = view.findViewById(R.id.print_scb);

        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            // Html.fromHtml renders markup in msg, so tags format the message instead of appearing
            // as text.
            msgTv.setText(Html.fromHtml(msg));
        }

        printLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking anywhere on the print row toggles the checkbox through performClick,
                // just as a direct tap would.
                printScb.performClick();
            }
        });

        closeIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Using cancel rather than dismiss routes the close icon through onCancel.
                getDialog().cancel();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs. The print extra carries the
                // checkbox state, and with no callback the click only closes the dialog.
                dismiss();
                if (dialogCallback != null) {
                    Intent data = new Intent();
                    data.putExtra("print", printScb.isChecked());
                    dialogCallback.onConfirm(data);
                }
            }
        });

        dialog.setContentView(view);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only key-down events act, so one press of Enter or Escape fires once and not
                // again on key-up; other keys fall through.
                if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    confirmBtn.performClick();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    closeIb.performClick();
                    return true;
                }

                return false;
            }
        });
        return dialog;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Width comes from dialog_width_mini and height wraps the content; this is set here
        // because the dialog window exists by onResume.
        getDialog().getWindow().setLayout(ResourceUtil.getDimen(R.dimen.dialog_width_mini), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
