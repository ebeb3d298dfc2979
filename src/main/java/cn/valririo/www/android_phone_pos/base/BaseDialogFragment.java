package cn.valririo.www.android_phone_pos.base;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog base: holds the caller's callback and shows itself on a BaseActivity. Back or a tap
 * outside reports onCancel, every close reports onDismiss.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * What a dialog reports to the screen that opened it. onConfirm carries the dialog's result,
     * which may be null.
     */
    public interface DialogCallback {
        default void onCancel() {
            onCancelClick();
        }

        /** The cancel button (the same as onCancel for the screens that name it so). */
        default void onCancelClick() {
        }

        /** The dialog closed without a choice. */
        default void onClose() {
        }

        /** The negative button of a dialog that names it; by default the same as cancel. */
        default void onNegative(@Nullable Intent data) {
            onAlternative();
        }

        /** The dialog's other choice (its first button); by default the same as cancel. */
        default void onAlternative() {
            onCancel();
        }

        default void onDismiss() {
        }

        default void onNeutral() {
        }

        /** OK with the dialog's result; by default the same as onConfirm() without one. */
        default void onConfirm(@Nullable Intent data) {
            onConfirm();
        }

        /** OK on a dialog that has no result. */
        default void onConfirm() {
        }

        /** The dialog is showing. */
        default void onDialogShow() {
        }

        /** The value entered in an input dialog (CommInputDialog: "input_result"). */
        default void onResult(@Nullable Intent data) {
        }

        /** Start again: the screen clears its form (a dialog's reset choice). */
        default void onReset(@Nullable Intent data) {
        }

        /** Start again, with no result. */
        default void onReset() {
        }
    }

    protected DialogCallback dialogCallback;
    private boolean canceledOnTouchOutside = true;

    public void setCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    /** As setCallback, the name most screens call it by. */
    public void setDialogCallback(DialogCallback dialogCallback) {
        setCallback(dialogCallback);
    }

    /** Whether a tap outside closes the dialog (when it is cancelable at all). */
    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancel);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    /** Set-up the dialogs share, run once their content view is set; nothing by default. */
    protected void initView() {
    }

    public void show(BaseActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.getSupportFragmentManager().beginTransaction()
                .add(this, getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (dialogCallback != null) {
            dialogCallback.onCancel();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogCallback != null) {
            dialogCallback.onDismiss();
        }
    }

    /** Shows the dialog over the fragment's screen. */
    public void show(BaseFragment fragment) {
        if (fragment.getActivity() instanceof BaseActivity) {
            show((BaseActivity) fragment.getActivity());
        }
    }

    /** Shows the dialog over the screen the fragment is on. */
    public void showFrom(androidx.fragment.app.Fragment fragment) {
        if (fragment.getActivity() instanceof BaseActivity) {
            show((BaseActivity) fragment.getActivity());
        }
    }

    /** A short message over the dialog's screen. */
    public void showToast(int resId) {
        if (getActivity() != null) {
            android.widget.Toast.makeText(getActivity(), resId, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /** The caller's callback (null when none was set). */
    public DialogCallback getCallback() {
        return dialogCallback;
    }

    /** A message to the cashier over the dialog (a short toast). */
    public void showMessage(int resId) {
        showToast(resId);
    }

    /** Shows the dialog over the activity (the same as show). */
    public void showDialog(BaseActivity activity) {
        show(activity);
    }

    /** Shows the dialog on the screen (as show). */
    public void showIn(BaseActivity activity) {
        show(activity);
    }

    /** The host screen's loading message, shown over the dialog's work (an upload, a commit). */
    public void showLoading(@androidx.annotation.StringRes int resId) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingById(resId);
        }
    }

    /** Hides the host screen's loading message. */
    public void dismissLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoading();
        }
    }

    /** A short message over the dialog's screen (as showToast). */
    public void toast(int resId) {
        showToast(resId);
    }

    /** An error the service gave, shown by the screen. */
    public void showErrorMessage(String message) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showErrorMessage(message);
        }
    }

    private boolean busRegistered;

    /** Registers the dialog on the app's bus (its @Subscribe methods get the posts) until it is destroyed. */
    protected void registerEventBus() {
        if (!busRegistered) {
            cn.valririo.www.otto.BusProvider.getInstance().register(this);
            busRegistered = true;
        }
    }

    @Override
    public void onDestroy() {
        if (busRegistered) {
            cn.valririo.www.otto.BusProvider.getInstance().unregister(this);
            busRegistered = false;
        }
        super.onDestroy();
    }
}
