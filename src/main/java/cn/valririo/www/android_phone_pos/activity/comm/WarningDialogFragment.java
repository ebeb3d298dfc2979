/*
 * The title and message travel in the arguments Bundle, while button texts and the flags are plain
 * fields set between creation and show. onCreateDialog builds the view from these, and the two
 * hide flags are applied later in onStart. Cancel calls dialogCallback.onNegative(null) and
 * confirm calls onConfirm(null); by default each closes the dialog first. The helpers add a
 * loading overlay and error toasts, and can make the host activity exit when the dialog closes.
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
import cn.valririo.www.app.ManagerApp;

/**
 * Warning with an optional title, a message and a confirm button; a cancel button too unless
 * setOnlyConfirm(true). Confirm reports onConfirm(null), cancel reports onCancel.
 */
public class WarningDialogFragment extends BaseDialogFragment {
    private boolean onlyConfirm;
    private String negativeText;
    private String positiveText;

    /**
     * A null title is treated like an empty one in onCreateDialog, leaving the title view as the
     * layout sets it.
     */
    public static WarningDialogFragment newInstance(String msg) {
        return newInstance(null, msg);
    }

    public static WarningDialogFragment newInstance(String title, String msg) {
        WarningDialogFragment fragment = new WarningDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both resources are resolved at once, so the arguments hold plain strings just as with the
     * String overloads.
     */
    public static WarningDialogFragment newInstance(@StringRes int titleRes, @StringRes int msgRes) {
        return newInstance(ManagerApp.getInstance().getString(titleRes), ManagerApp.getInstance().getString(msgRes));
    }

    /** The message from a string resource, with no title. */
    public static WarningDialogFragment newInstance(@StringRes int msgRes) {
        return ofResource(msgRes);
    }

    /**
     * Same result as newInstance(int): the message alone, with a null title.
     */
    public static WarningDialogFragment ofResource(@StringRes int resId) {
        return newInstance(ManagerApp.getInstance().getString(resId));
    }

    /**
     * Read only in onCreateDialog, so it takes effect only if set before the dialog is shown.
     */
    public void setOnlyConfirm(boolean onlyConfirm) {
        this.onlyConfirm = onlyConfirm;
    }

    /** The title over the message (before the dialog shows). */
    public void setTitle(String title) {
        // Needs the arguments Bundle, so the fragment must come from one of the factory methods.
        getArguments().putString("title", title);
    }

    /**
     * Null keeps the layout's own label; the text is applied only when the dialog is built.
     */
    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_warning, null, false);
        TextView titleTv = rootView.findViewById(R.id.title_tv);
        TextView msgTv = rootView.findViewById(R.id.msg_tv);
        Button cancelBtn = rootView.findViewById(R.id.cancel_btn);
        Button okBtn = rootView.findViewById(R.id.ok_btn);

        // Both null and "" leave the title view untouched.
        String title = getArguments().getString("title");
        if (title != null && title.length() > 0) {
            titleTv.setText(title);
        }
        msgTv.setText(getArguments().getString("msg"));
        if (negativeText != null) {
            cancelBtn.setText(negativeText);
        }
        if (positiveText != null) {
            okBtn.setText(positiveText);
        }
        // Depends on onlyConfirm alone; setShowNegative(false) is applied later in onStart and
        // hides the button even when onlyConfirm is false.
        cancelBtn.setVisibility(onlyConfirm ? View.GONE : View.VISIBLE);

        // The dialog is dismissed before the callback runs; with setAutoDismiss(false) it stays
        // open, and the callback must close it.
        cancelBtn.setOnClickListener(v -> {
            if (autoDismiss) {
                dismiss();
            }
            if (dialogCallback != null) {
                dialogCallback.onNegative(null);
            }
        });
        okBtn.setOnClickListener(v -> {
            if (autoDismiss) {
                dismiss();
            }
            if (dialogCallback != null) {
                dialogCallback.onConfirm(null);
            }
        });

        dialog.setContentView(rootView);
        return dialog;
    }

    /**
     * Read when a button is tapped, so a change after the dialog shows still applies to the next
     * tap.
     */
    private boolean autoDismiss = true;

    /** Whether a tap on a button closes the dialog (it does unless told not to). */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    private boolean hidePositive;
    private boolean hideNegative;

    /** Whether back and a touch outside close the dialog. */
    public void setDismissible(boolean dismissible) {
        // Unlike autoDismiss, this does not change what the buttons do.
        setCancelable(dismissible);
    }

    /**
     * Stored inverted, so the default false shows both buttons.
     */
    public void setShowPositive(boolean show) {
        hidePositive = !show;
    }

    public void setShowNegative(boolean show) {
        hideNegative = !show;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart only ever hides: setShowPositive(true) after a hide does not make the button
        // visible again here.
        if (getDialog() != null) {
            if (hidePositive) {
                getDialog().findViewById(R.id.ok_btn).setVisibility(View.GONE);
            }
            if (hideNegative) {
                getDialog().findViewById(R.id.cancel_btn).setVisibility(View.GONE);
            }
        }
    }

    private LoadingDialog loadingDialog;

    /** Shows a loading dialog over this one while its confirm is worked on. */
    public void showLoading() {
        // LoadingDialog.show takes a BaseActivity, so under any other host nothing appears and
        // loadingDialog keeps its previous value.
        if (getActivity() instanceof cn.valririo.www.android_phone_pos.base.BaseActivity) {
            // The tag, e.g. "WarningDialogFragment-loading", is what a LoadingEvent must carry to
            // close it; dismissLoading closes it directly.
            loadingDialog = LoadingDialog.newInstance(getClass().getSimpleName() + "-loading",
                    getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.loading));
            loadingDialog.show((cn.valririo.www.android_phone_pos.base.BaseActivity) getActivity());
        }
    }

    public void dismissLoading() {
        // Does nothing without a prior showLoading or on a second call, because the field is
        // nulled after the first dismissal.
        if (loadingDialog != null) {
            // dismissAllowingStateLoss does not throw if the host has already saved its state.
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    /** Tells the user what went wrong (a toast). */
    public void showError(String msg) {
        // When the fragment is detached there is no context, and the message is dropped.
        if (getContext() != null) {
            android.widget.Toast.makeText(getContext(), msg, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    public void showErrorById(@StringRes int msgRes) {
        // Checked here too because Fragment.getString needs the fragment attached.
        if (getContext() != null) {
            showError(getString(msgRes));
        }
    }

    private boolean exitOnDismiss;

    /** Whether closing the dialog also leaves the screen that showed it (its exitActivity). */
    public void setExitOnDismiss(boolean exitOnDismiss) {
        this.exitOnDismiss = exitOnDismiss;
    }

    @Override
    public void onDismiss(@NonNull android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs however the dialog closes (a button with autoDismiss, or back and an outside touch
        // when dismissible), so with the flag set, any close also ends the host.
        if (exitOnDismiss && getActivity() instanceof cn.valririo.www.android_phone_pos.base.BaseActivity) {
            ((cn.valririo.www.android_phone_pos.base.BaseActivity) getActivity()).exitActivity();
        }
    }

    /** A warning with this message (as newInstance). */
    public static WarningDialogFragment create(@StringRes int msgRes) {
        return newInstance(msgRes);
    }

    /** A warning with this title and message (as newInstance). */
    public static WarningDialogFragment createWithTitle(@StringRes int titleRes, @StringRes int msgRes) {
        return newInstance(titleRes, msgRes);
    }

    /** A warning with this message (as newInstance). */
    public static WarningDialogFragment newInstanceByRes(@StringRes int msgRes) {
        return newInstance(msgRes);
    }

    /** Only the confirm button (as setOnlyConfirm). */
    public void setSingleButton(boolean single) {
        // Only sets the flag that onlyConfirm reads; hideNegative stays as it was.
        setOnlyConfirm(single);
    }
}
