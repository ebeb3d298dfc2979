/*
 * Shows a dialog that gathers a free-text reason and ends in one of three callbacks: close,
 * reverse or refund. Callers configure the callback, refund mode, cashier and button options
 * before showing it. onCreateDialog builds the views, can list enabled preset reasons from the
 * database as tags that append to the reason, and resolves two permissions once. The cancel button
 * leads to the reverse path and OK to the refund path. Each path may demand a reason and an
 * AuthDialogFragment authorization, then passes the toggle row's activated state as printKitchen.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncUserTicketRefundReversedReason;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.SdkCashier;

import app.config.AppConfig;
import app.config.UserSession;

import java.util.ArrayList;
import java.util.List;

import app.repo.DbHelper;
import app.ui.ResourceUtil;

public class ReverseTicketDialogFragment extends BaseDialogFragment {
    /**
     * Flips the row's activated state. Whatever that state is when a button is pressed becomes the
     * printKitchen argument of either action.
     */
    private static void toggleActivated(final LinearLayout singleBtnLl, View view) {
        singleBtnLl.setActivated(!singleBtnLl.isActivated());
    }

    private EditText remarkEt;
    private ReverseTicketCallback callback;
    /**
     * Both flags stay false until onCreateDialog reads them from the cashier or the session. The
     * confirm methods consult them only when auth checks are enabled and refund is false.
     */
    private boolean hasRefundAuth = false;
    private boolean hasReverseAuth = false;
    /**
     * When false, the row gets no click listener and keeps its layout visibility, so printKitchen
     * is whatever activated state the layout gives it.
     */
    private boolean showSingleButtons;
    /**
     * Refund mode changes the title and button texts and drops the reason requirement on the
     * cancel button. It also makes both confirm methods skip the permission check.
     */
    private boolean refund;
    private boolean hideCancel;
    /**
     * When set, permissions are checked on this cashier instead of on UserSession.
     */
    private SdkCashier cashier;

    public void setCashier(SdkCashier cashier) {
        this.cashier = cashier;
    }

    public void setHideCancel(boolean hideCancel) {
        this.hideCancel = hideCancel;
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    public void setCallback(ReverseTicketCallback callback) {
        this.callback = callback;
    }

    public void setShowSingleButtons(boolean showSingleButtons) {
        this.showSingleButtons = showSingleButtons;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.dialog_reverse_ticket, null, false);

        TextView titleTv = (TextView) rootView.findViewById(R.id.title_tv);
        ImageButton closeIb = (ImageButton) rootView.findViewById(R.id.close_ib);
        Button cancelBtn = (Button) rootView.findViewById(R.id.cancel_btn);
        Button okBtn = (Button) rootView.findViewById(R.id.ok_btn);
        remarkEt = (EditText) rootView.findViewById(R.id.remark_et);

        if (refund) {
            titleTv.setText(R.string.order_refund);
            cancelBtn.setText(R.string.cancel);
            okBtn.setText(R.string.order_refund);
        }

        //预设作废原因
        PredicateLayout tagRlv = (PredicateLayout) rootView.findViewById(R.id.tag_pl);
        // The tag area starts empty. If reasons are disabled it stays empty, with the visibility
        // the layout gives it.
        tagRlv.removeAllViews();
        if (DeviceUtil.isReasonEnabled()) {
            // Only rows with enable=1 become tags, each labelled by its content.
            List<SyncUserTicketRefundReversedReason> phrases = DbHelper.instance.query("enable=?", new String[]{"1"});
            List<String> names = new ArrayList<>(phrases.size());
            for (SyncUserTicketRefundReversedReason phrase : phrases) {
                names.add(phrase.getContent());
            }

            if (ListUtil.isNotEmpty(names)) {
                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tag = (String) v.getTag();
                        // Appends the tapped phrase after a space. Example: remark "broken" plus
                        // tag "late" gives "broken late", while an empty remark gives " late",
                        // which already passes the non-empty reason check. The caret then moves to
                        // the end.
                        if (tag != null) {
                            String remarkValue = remarkEt.getText().toString();
                            if (!remarkValue.endsWith(" ")) {
                                remarkValue += " ";
                            }
                            remarkValue += tag;
                            remarkEt.setText(remarkValue);
                            remarkEt.setSelection(remarkEt.length());
                        }
                    }
                };

                for (String phrase : names) {
                    View convertView = layoutInflater.inflate(R.layout.remark_phrase_tv, null);
                    TextView tagTv = (TextView) convertView.findViewById(R.id.tag_tv);
                    tagTv.setText(phrase);
                    // The view tag carries the phrase the click listener appends; the listener
                    // ignores views without a tag.
                    convertView.setTag(phrase);
                    convertView.setOnClickListener(onClickListener);
                    tagRlv.addView(convertView);
                }
                tagRlv.setVisibility(View.VISIBLE);
            } else {
                tagRlv.setVisibility(View.GONE);
            }
        }

        LinearLayout singleBtnLl = (LinearLayout) rootView.findViewById(R.id.single_btn_ll);
        View singleBtnDv = rootView.findViewById(R.id.single_btn_dv);

        closeIb.setOnClickListener(ReverseTicketDialogFragment.this::onCloseClick);
        // The cancel button always takes the reverse path and OK the refund path, even in refund
        // mode where they read cancel and refund.
        cancelBtn.setOnClickListener(v -> onReverseClick(singleBtnLl, v));
        okBtn.setOnClickListener(v -> onRefundClick(singleBtnLl, v));

        if (hideCancel) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
        }

        if (showSingleButtons) {
            singleBtnLl.setVisibility(View.VISIBLE);
            singleBtnDv.setVisibility(View.VISIBLE);
            singleBtnLl.setActivated(false);
            singleBtnLl.setOnClickListener(v -> toggleActivated(singleBtnLl, v));
        }

        // A given cashier takes precedence over the session. When a permission is missing, the
        // same id is later requested from AuthDialogFragment.
        if (cashier != null) {
            hasRefundAuth = cashier.hasAuth(160004469954579202L);
            hasReverseAuth = cashier.hasAuth(146312116024161518L);
        } else {
            hasRefundAuth = UserSession.hasAuth(160004469954579202L);
            hasReverseAuth = UserSession.hasAuth(146312116024161518L);
        }

        dialog.setContentView(rootView);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        // The width is applied on every resume; the height wraps the content.
        window.setLayout(ResourceUtil.getDimen(R.dimen.dialog_width_mini), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void onCloseClick(View v) {
        // The callback must be set before any click, since every path calls it without a null
        // check.
        callback.onClose();
        dismiss();
    }

    private void onReverseClick(LinearLayout singleBtnLl, View v) {
        // In refund mode this reverse path needs no reason. The test is isEmpty, so a reason made
        // only of spaces passes.
        if (DeviceUtil.isReasonEnabled() && !refund && AppConfig.requireReverseReason) {
            String reason = remarkEt.getText().toString();
            if (reason.isEmpty()) {
                showToast(R.string.reverse_reason_tip);
                return;
            }
        }

        confirmReverse(singleBtnLl.isActivated());
    }

    private void onRefundClick(LinearLayout singleBtnLl, View v) {
        // The refund path requires a reason in either mode; only the toast text depends on refund.
        if (DeviceUtil.isReasonEnabled() && AppConfig.requireReverseReason) {
            String reason = remarkEt.getText().toString();
            if (reason.isEmpty()) {
                showToast(refund ? R.string.refund_reason_tip : R.string.reverse_reason_tip);
                return;
            }
        }

        confirmRefund(singleBtnLl.isActivated());
    }

    private void confirmReverse(final Boolean printKitchen) {
        // Skips the permission check when auth checks are off or the dialog is in refund mode, and
        // closes at once.
        if (!DeviceUtil.isAuthEnabled() || refund) {
            callback.onReverse(remarkEt.getText().toString(), printKitchen);
            dismiss();
            return;
        }

        if (hasReverseAuth) {
            callback.onReverse(remarkEt.getText().toString(), printKitchen);
            dismiss();
        } else {
            // Without the permission, an authorization dialog asks for it. The reverse callback
            // fires only after onAuthorized. onCancel closes just that dialog and leaves this one
            // open for another try.
            final AuthDialogFragment authDialog = AuthDialogFragment.newInstance(146312116024161518L);
            authDialog.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier authCashier) {
                    callback.onReverse(remarkEt.getText().toString(), printKitchen);
                    // The order is the callback, then the authorization dialog, then this dialog.
                    authDialog.dismissAllowingStateLoss();
                    dismiss();
                }

                @Override
                public void onCancel() {
                    authDialog.dismissAllowingStateLoss();
                }
            });
            authDialog.showFrom(this);
        }
    }

    private void confirmRefund(final Boolean printKitchen) {
        if (!DeviceUtil.isAuthEnabled() || refund) {
            callback.onRefund(remarkEt.getText().toString(), printKitchen);
            dismiss();
            return;
        }

        if (hasRefundAuth) {
            callback.onRefund(remarkEt.getText().toString(), printKitchen);
            dismiss();
        } else {
            // Same flow as confirmReverse, using the refund permission and onRefund.
            final AuthDialogFragment authDialog = AuthDialogFragment.newInstance(160004469954579202L);
            authDialog.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier cashier) {
                    callback.onRefund(remarkEt.getText().toString(), printKitchen);
                    authDialog.dismissAllowingStateLoss();
                    dismiss();
                }

                @Override
                public void onCancel() {
                    authDialog.dismissAllowingStateLoss();
                }
            });
            authDialog.showFrom(this);
        }
    }

    /**
     * The callback is set here; a fragment built another way needs setCallback before it is shown.
     */
    public static ReverseTicketDialogFragment newInstance(ReverseTicketCallback callback) {
        ReverseTicketDialogFragment fragment = new ReverseTicketDialogFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    public interface ReverseTicketCallback {
        void onClose();

        /**
         * printKitchen comes from the toggle row's activated state and is never null when this
         * dialog calls it.
         */
        void onReverse(String reason, Boolean printKitchen);

        void onRefund(String reason, Boolean printKitchen);
    }
}
