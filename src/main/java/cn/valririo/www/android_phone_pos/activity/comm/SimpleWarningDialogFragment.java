/*
 * Shows a warning or confirmation dialog. Its message comes from the "msg" argument, and its
 * buttons, layout, gravity and options come from setters called before it is shown. Either a
 * cancel/OK pair or a single confirm button is visible. An optional print-kitchen toggle's state
 * is returned as the "printKitchen" Intent extra when OK is pressed. Each button dismisses first
 * and then reports through the inherited dialogCallback, if one is set. Enter clicks OK, Escape
 * clicks cancel, and Back is swallowed when the dialog is not cancelable.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;

import app.ui.ResourceUtil;

public class SimpleWarningDialogFragment extends BaseDialogFragment {
    private String okText;
    private String cancelText;
    /**
     * True shows the single confirm row instead of the cancel/OK pair.
     */
    private boolean singleButton = false;
    /**
     * Applied to the dialog itself and also checked for the Back key in onKeyPressed.
     */
    private boolean cancelable = true;
    private boolean newLayout = false;
    /**
     * null hides the toggle; true or false shows it with that starting state.
     */
    private Boolean printKitchen;
    private Boolean boldButton = false;
    /**
     * 0 keeps the message gravity set by the layout.
     */
    private int gravity;
    /**
     * Holds the time of the last key-down other than Enter, Escape or Back. An Enter within 50 ms
     * of it is ignored.
     */
    private long lastKeyTime = 0;

    private static void toggleActivated(final TextView printKitchenTv, View v) {
        printKitchenTv.setActivated(!printKitchenTv.isActivated());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        String msg = getArguments().getString("msg");
        // This local shadows the field; the new layout is used if either the "new" argument or
        // setNewLayout asked for it.
        boolean newLayout = getArguments().getBoolean("new", false);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(this.newLayout || newLayout ? R.layout.dialog_warning_simple_new : R.layout.dialog_warning_simple, null, false);

        TextView msgTv = (TextView) rootView.findViewById(R.id.msg_tv);
        TextView printKitchenTv = (TextView) rootView.findViewById(R.id.print_kitchen_tv);
        Button cancelBtn = (Button) rootView.findViewById(R.id.cancel_btn);
        Button okBtn = (Button) rootView.findViewById(R.id.ok_btn);
        Button confirmBtn = (Button) rootView.findViewById(R.id.confirm_btn);
        LinearLayout doubleBtnLl = (LinearLayout) rootView.findViewById(R.id.double_btn_ll);
        LinearLayout singleBtnLl = (LinearLayout) rootView.findViewById(R.id.single_btn_ll);

        if (boldButton) {
            okBtn.setTextColor(getResources().getColor(R.color.gray01));
            confirmBtn.setTextColor(getResources().getColor(R.color.gray01));
            okBtn.setTypeface(Typeface.DEFAULT_BOLD);
        }

        if (gravity != 0) {
            msgTv.setGravity(gravity);
        }

        // A null or empty message leaves the layout's own text.
        if (msg != null && msg.length() > 0) {
            msgTv.setText(msg);
        }

        // okText labels both the OK button and the single confirm button.
        if (okText != null && okText.length() > 0) {
            okBtn.setText(okText);
            confirmBtn.setText(okText);
        }

        if (cancelText != null && cancelText.length() > 0) {
            cancelBtn.setText(cancelText);
        }

        cancelBtn.setOnClickListener(SimpleWarningDialogFragment.this::onCancelClick);
        okBtn.setOnClickListener(v -> onOkClick(printKitchenTv, v));
        confirmBtn.setOnClickListener(SimpleWarningDialogFragment.this::onConfirmClick);

        if (!singleButton) {
            singleBtnLl.setVisibility(View.GONE);
            doubleBtnLl.setVisibility(View.VISIBLE);
        } else {
            doubleBtnLl.setVisibility(View.GONE);
            singleBtnLl.setVisibility(View.VISIBLE);
        }

        if (printKitchen != null) {
            printKitchenTv.setVisibility(View.VISIBLE);
            printKitchenTv.setActivated(printKitchen);
            printKitchenTv.setOnClickListener(v -> toggleActivated(printKitchenTv, v));
        }

        dialog.setContentView(rootView);
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener((setOnKeyListener, keyCode, event) -> onKeyPressed(okBtn, cancelBtn, setOnKeyListener, keyCode, event));

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 220;
        lp.width = ResourceUtil.getDimen(R.dimen.dialog_width_mini);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    private void onCancelClick(View v) {
        // Dismisses before notifying, so the callback runs after the dialog has closed.
        dismiss();

        if (dialogCallback != null) {
            dialogCallback.onCancel();
        }
    }

    private void onOkClick(TextView printKitchenTv, View v) {
        dismiss();

        if (dialogCallback != null) {
            // Only a visible toggle produces an Intent; otherwise onConfirm receives null, so
            // callbacks must handle both.
            if (printKitchenTv.getVisibility() == View.VISIBLE) {
                Intent intent = new Intent();
                intent.putExtra("printKitchen", printKitchenTv.isActivated());
                dialogCallback.onConfirm(intent);
            } else {
                dialogCallback.onConfirm(null);
            }
        }
    }

    private void onConfirmClick(View v) {
        dismiss();

        if (dialogCallback != null) {
            // The single confirm button never reports the toggle state.
            dialogCallback.onConfirm(null);
        }
    }

    private boolean onKeyPressed(Button okBtn, Button cancelBtn, DialogInterface setOnKeyListener, int keyCode, KeyEvent event) {
        // Only key-down events are handled; every key-up falls through and returns false.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                //避免连续触发
                long duration = System.currentTimeMillis() - lastKeyTime;
                // Example: a key other than Enter at 1000 ms and Enter at 1030 ms gives 30 < 50,
                // so the Enter is consumed without clicking OK. An Enter at 1100 ms clicks it.
                // lastKeyTime starts at 0, so an Enter with no earlier key always passes.
                if (duration < 50) {
                    return true;
                }

                okBtn.performClick();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                cancelBtn.performClick();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // When the dialog is cancelable, returning false lets it handle Back as a normal
                // cancel.
                if (!cancelable) {
                    return true;
                }
            } else {
                lastKeyTime = System.currentTimeMillis();
            }
        }
        return false;
    }

    public static SimpleWarningDialogFragment newInstance(String msg) {
        SimpleWarningDialogFragment fragment = new SimpleWarningDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The "new" argument picks the new layout, like setNewLayout.
     */
    public static SimpleWarningDialogFragment newInstanceStyled(String msg, boolean newStyle) {
        SimpleWarningDialogFragment fragment = new SimpleWarningDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putBoolean("new", newStyle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Resolves the string through the ManagerApp instance and then builds the dialog exactly as
     * newInstance does.
     */
    public static SimpleWarningDialogFragment ofResource(@StringRes int resId) {
        return newInstance(ManagerApp.getInstance().getString(resId));
    }

    public static SimpleWarningDialogFragment ofResources(@StringRes int cancelText, @StringRes int okText) {
        return newInstance(ManagerApp.getInstance().getString(okText));
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setBoldButton(Boolean boldButton) {
        this.boldButton = boldButton;
    }

    public void setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
    }

    /**
     * False both makes the dialog non-cancelable and swallows the Back key.
     */
    public void setBackCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setNewLayout(boolean newLayout) {
        this.newLayout = newLayout;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setPrintKitchen(Boolean printKitchen) {
        this.printKitchen = printKitchen;
    }

    /** Only the OK button is shown. */
    public void setOnlyConfirm(boolean onlyConfirm) {
        setSingleButton(onlyConfirm);
    }
}
