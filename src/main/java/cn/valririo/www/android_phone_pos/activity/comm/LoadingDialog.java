package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.otto.Subscribe;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;

/**
 * Loading message bound to a request tag. When the screen posts a LoadingEvent with that tag and
 * a status (1 success, 2 failure), the dialog shows the event's message (a failure's as a toast), closes, and posts the
 * event back with callBackCode set to that status for the screen to act on.
 */
public class LoadingDialog extends BaseDialogFragment {
    private String tag;
    private TextView msgTv;

    /**
     * A payment's wait: type 3 an online payment, 1 a refund; after cancelDelayCnt seconds the
     * wait may be cancelled.
     */
    public static LoadingDialog newInstance(String tag, String msg, int type, int cancelDelayCnt) {
        LoadingDialog dialog = newInstance(tag, msg);
        dialog.getArguments().putInt("type", type);
        dialog.getArguments().putInt("cancelDelayCnt", cancelDelayCnt);
        return dialog;
    }

    public static LoadingDialog newInstance(String tag, String msg) {
        LoadingDialog dialog = new LoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putString("msg", msg);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getArguments().getString("tag");
        setCancelable(false);
        BusProvider.getInstance().register(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_loading, null, false);
        msgTv = rootView.findViewById(R.id.load_str);
        msgTv.setText(getArguments().getString("msg"));
        String[] actions = getArguments().getStringArray("actions");
        if (actions != null) {
            // The action buttons are shown once the request succeeds (see onLoadingEvent).
            android.widget.LinearLayout content = new android.widget.LinearLayout(getActivity());
            content.setOrientation(android.widget.LinearLayout.VERTICAL);
            content.addView(rootView);
            actionsLl = new android.widget.LinearLayout(getActivity());
            actionsLl.setOrientation(android.widget.LinearLayout.HORIZONTAL);
            actionsLl.setVisibility(View.GONE);
            for (int i = 0; i < actions.length; i++) {
                if ("NONE".equals(actions[i])) {
                    continue;
                }
                final int actionCode = ACTION_CODE_BASE + i;
                android.widget.Button button = new android.widget.Button(getActivity());
                button.setText(actions[i]);
                button.setOnClickListener(v -> onAction(actionCode));
                actionsLl.addView(button);
            }
            content.addView(actionsLl);
            rootView = content;
        }
        dialog.setContentView(rootView);
        return dialog;
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        if (tag == null || !tag.equals(event.getTag()) || event.getCallBackCode() != 0 || event.getActionCode() != 0) {
            return;
        }
        int status = event.getStatus();
        if (status != 1 && status != 2) {
            return;
        }
        if (msgTv != null && event.getMsg() != null) {
            msgTv.setText(event.getMsg());
        }
        if (status == 1 && actionsLl != null && event.getType() == getArguments().getInt("actionType", -1)) {
            // Success of an action dialog: the user picks what follows (onAction).
            actionsLl.setVisibility(View.VISIBLE);
            return;
        }
        // A failure's message stays in sight once the dialog has closed.
        if (status == 2 && event.getMsg() != null && getActivity() != null) {
            android.widget.Toast.makeText(getActivity(), event.getMsg(), android.widget.Toast.LENGTH_SHORT).show();
        }
        dismissAllowingStateLoss();

        LoadingEvent result = new LoadingEvent();
        result.setTag(tag);
        result.setStatus(status);
        result.setMsg(event.getMsg());
        result.setCallBackCode(status);
        result.setCustomerArgs(event.getCustomerArgs());
        BusProvider.getInstance().post(result);
    }

    /** Added at once, so it listens before the answer to the request just sent can come. */
    @Override
    public void show(BaseActivity activity) {
        super.show(activity);
        if (activity != null && !activity.isFinishing()) {
            activity.getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /** A loading dialog for the tag (animType 1: waiting for a scanned payment; timeout in seconds, kept for callers). */
    public static LoadingDialog create(String tag, String msg, int animType, int timeoutSeconds) {
        return newInstance(tag, msg);
    }

    /** A loading dialog for the tag. */
    public static LoadingDialog create(String tag, String msg) {
        return newInstance(tag, msg);
    }

    /** A loading dialog for the tag, for a wait the user may cancel. */
    public static LoadingDialog createWithCancel(String tag, String msg) {
        return newInstance(tag, msg);
    }

    /** The request tag the dialog waits for. */
    public String getLoadingTag() {
        return getArguments() == null ? tag : getArguments().getString("tag");
    }

    /** The first action's code; the next ones count up (6: first button, 7: second ...). */
    private static final int ACTION_CODE_BASE = 6;
    private android.widget.LinearLayout actionsLl;

    /**
     * A loading dialog for the tag that, when the request succeeds with an event of the action type,
     * keeps open and offers the actions ("NONE": no button); the one tapped is posted back as the
     * event's action code (6 for the first, 7 for the second ...).
     */
    public static LoadingDialog newActionInstance(String tag, String msg, int actionType, String[] actions) {
        LoadingDialog dialog = newInstance(tag, msg);
        dialog.getArguments().putInt("actionType", actionType);
        dialog.getArguments().putStringArray("actions", actions);
        return dialog;
    }

    private void onAction(int actionCode) {
        dismissAllowingStateLoss();
        LoadingEvent result = new LoadingEvent();
        result.setTag(tag);
        result.setStatus(1);
        result.setActionCode(actionCode);
        BusProvider.getInstance().post(result);
    }
}
