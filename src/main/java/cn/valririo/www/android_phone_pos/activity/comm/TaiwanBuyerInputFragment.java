/*
 * Shows a small dialog with one validated text field and reports its text or a cancel through the
 * inherited dialogCallback. OK sends the text as the "value" Intent extra only when FormEditText
 * validation passes, then dismisses. Cancel and close both report onCancel and dismiss. A key-down
 * editor action of search or unspecified presses OK. The soft keyboard is shown on each resume and
 * hidden on every dismiss.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;

import app.ui.ResourceUtil;

import com.andreabaccega.widget.FormEditText;

import log.Logger;

public class TaiwanBuyerInputFragment extends BaseDialogFragment {
    private FormEditText buyerInput;
    private Button okButton;
    private Button cancelButton;
    private ImageButton closeButton;

    @Override
    public void dismiss() {
        // Hides the keyboard on every dismiss, including those from the buttons, before the dialog
        // goes away.
        ClickUtil.hideKeyboard(buyerInput);
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // This runs only for back or outside-touch cancels; BaseDialogFragment.onCancel reports it.
        // The cancel and close buttons report cancel themselves, and dismiss does not call
        // onCancel, so each path notifies only once.
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.dialog_taiwan_buyer_input, null, false);
        buyerInput = (FormEditText) rootView.findViewById(R.id.buyer_et);
        okButton = (Button) rootView.findViewById(R.id.ok_btn);
        cancelButton = (Button) rootView.findViewById(R.id.cancel_btn);
        closeButton = (ImageButton) rootView.findViewById(R.id.close_ib);

        buyerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Logger.debug("actionId = " + actionId);
                // Editor actions with no KeyEvent are ignored. Only a key-down with the search or
                // unspecified action triggers OK.
                if (event == null) return false;
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
                    okButton.performClick();
                }

                // Returns false even after clicking OK, leaving the event to the default handling.
                return false;
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When buyerInput.testValidity() is false, nothing is sent and the dialog stays open.
                if (buyerInput.testValidity()) {
                    Intent intent = new Intent();
                    intent.putExtra("value", buyerInput.getText().toString());
                    // dialogCallback must be set before OK, cancel or close is pressed. These
                    // listeners call it without a null check, and they report before dismissing.
                    dialogCallback.onConfirm(intent);
                    dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCallback.onCancel();
                dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCallback.onCancel();
                dismiss();
            }
        });

        dialog.setContentView(rootView);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width is reapplied on each resume, and then the keyboard is requested for the input.
        getDialog().getWindow().setLayout(ResourceUtil.getDimen(R.dimen.dialog_width_mini), ViewGroup.LayoutParams.WRAP_CONTENT);
        ClickUtil.showKeyboard(buyerInput);
    }

    public static TaiwanBuyerInputFragment newInstance() {
        // No arguments are needed; all views are built in onCreateDialog.
        return new TaiwanBuyerInputFragment();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
