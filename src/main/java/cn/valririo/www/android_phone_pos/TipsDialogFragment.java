/*
 * A confirm/cancel dialog whose title, message and button labels come from the arguments Bundle
 * that newInstance sets. onCreateDialog inflates the layout, binds the views through ButterKnife,
 * fills them from the arguments and installs a key listener that maps keys onto the buttons.
 * onViewClicked then dismisses the dialog and reports to the base class's dialogCallback, if one
 * is set. setCancelHidden must be called before the dialog is created for the button visibility to
 * follow it.
 */
package cn.valririo.www.android_phone_pos;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.app.ManagerApp;

public class TipsDialogFragment extends BaseDialogFragment {
    /**
     * Passed to Dialog.setCancelable and checked by the back-key handler. It is false unless
     * assigned, which leaves the dialog non-cancelable.
     */
    private boolean cancelable;
    @Bind(R.id.cancel_btn)
    TextView cancel_btn;
    @Bind(R.id.confirm_btn)
    TextView confirm_btn;
    /**
     * Read in onCreateDialog to hide the cancel button and divider, and read in the key listener
     * to decide whether Escape clicks cancel.
     */
    private boolean hideCancel;
    // Shows the title even when no title text is given
    private boolean keepTitle;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.line_view)
    View line_view;
    @Bind(R.id.msg_tv)
    TextView msgTv;

    /**
     * Stores the four strings under the keys that onCreateDialog reads back. A null or empty title
     * or label keeps the layout's own text.
     */
    public static TipsDialogFragment newInstance(String title, String msg, String cancel, String confirm) {
        TipsDialogFragment tipsDialogFragment = new TipsDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", msg);
        bundle.putString("cancel", cancel);
        bundle.putString("confirm", confirm);
        tipsDialogFragment.setArguments(bundle);
        return tipsDialogFragment;
    }

    /**
     * Uses the app's hint string as the title. The empty labels leave both buttons with the
     * layout's default texts.
     */
    public static TipsDialogFragment newMessage(String msg) {
        return newInstance(ManagerApp.getInstance().getString(R.string.hint), msg, "", "");
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        // Inflated without a parent; the view becomes the dialog's content at setContentView
        // below. ButterKnife.bind must run before the setText calls, because the view fields are
        // null until they are bound.
        View inflate = ((LayoutInflater) getActivity().getSystemService("layout_inflater")).inflate(R.layout.tips_dialog_fragment, null, false);
        ButterKnife.bind(this, inflate);
        initView();
        // Requires arguments to have been set, as newInstance does, because getArguments returns
        // null otherwise.
        String string = getArguments().getString("title");
        String string2 = getArguments().getString("msg");
        String string3 = getArguments().getString("cancel");
        String string4 = getArguments().getString("confirm");
        if (!TextUtils.isEmpty(string)) {
            this.titleTv.setText(string);
        }
        if (!TextUtils.isEmpty(string2)) {
            // The message is parsed as HTML so markup renders. An empty message hides the view
            // entirely.
            this.msgTv.setText(Html.fromHtml(string2));
            this.msgTv.setVisibility(View.VISIBLE);
        } else {
            this.msgTv.setVisibility(View.GONE);
        }
        if (this.hideCancel) {
            this.cancel_btn.setVisibility(View.GONE);
            this.line_view.setVisibility(View.GONE);
        } else {
            this.cancel_btn.setVisibility(View.VISIBLE);
            this.line_view.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(string3)) {
            this.cancel_btn.setText(string3);
        }
        if (!TextUtils.isEmpty(string4)) {
            this.confirm_btn.setText(string4);
        }
        // For example, an empty title with keepTitle false gives GONE, while a title of "Hint"
        // gives VISIBLE.
        this.titleTv.setVisibility(this.keepTitle || !TextUtils.isEmpty(string) ? View.VISIBLE : View.GONE);
        onCreateDialog.setContentView(inflate);
        onCreateDialog.setCancelable(this.cancelable);
        onCreateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override // android.content.DialogInterface.OnKeyListener
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Only key-down events act, so one key press cannot trigger a button twice.
                if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                // Enter confirms and Escape cancels when cancel is shown. Both events are consumed.
                if (i == KeyEvent.KEYCODE_ENTER) {
                    // performClick runs the listener that the view binder attached, so Enter goes
                    // through onViewClicked exactly as a tap would: it dismisses and then calls
                    // onConfirm.
                    TipsDialogFragment.this.confirm_btn.performClick();
                    return true;
                } else if (i == KeyEvent.KEYCODE_ESCAPE) {
                    if (!TipsDialogFragment.this.hideCancel) {
                        TipsDialogFragment.this.cancel_btn.performClick();
                    }
                    return true;
                } else if (i != KeyEvent.KEYCODE_BACK || TipsDialogFragment.this.cancelable) {
                    return false;
                } else {
                    // Swallow the back key when the dialog is not cancelable
                    return true;
                }
            }
        });
        return onCreateDialog;
    }

    /**
     * Both buttons dismiss before notifying, so the dialog closes even when no callback is set.
     * Confirm passes null to onConfirm, and any other view id does nothing.
     */
    @OnClick({R.id.confirm_btn, R.id.cancel_btn})
    public void onViewClicked(View view) {
        int id2 = view.getId();
        if (id2 == R.id.cancel_btn) {
            dismiss();
            BaseDialogFragment.DialogCallback dialogCallback = this.dialogCallback;
            if (dialogCallback == null) {
                return;
            }
            dialogCallback.onCancel();
        } else if (id2 != R.id.confirm_btn) {
        } else {
            dismiss();
            BaseDialogFragment.DialogCallback dialogCallback2 = this.dialogCallback;
            if (dialogCallback2 == null) {
                return;
            }
            dialogCallback2.onConfirm(null);
        }
    }

    /** Hides the cancel button (and the line beside it): the dialog then has OK alone. */
    public TipsDialogFragment setCancelHidden(boolean hideCancel) {
        // Returns this so the call can be chained, for example
        // newMessage(msg).setCancelHidden(true).
        this.hideCancel = hideCancel;
        return this;
    }
}
