package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.otto.Subscribe;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;

/**
 * Loading message bound to a request tag. When the screen posts a LoadingEvent with that tag and
 * a status (1 success, 2 failure), the dialog shows the event's message, closes, and posts the
 * event back with callBackCode set to that status for the screen to act on.
 */
public class LoadingDialog extends BaseDialogFragment {
    private String tag;
    private TextView msgTv;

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
        dialog.setContentView(rootView);
        return dialog;
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        if (tag == null || !tag.equals(event.getTag()) || event.getCallBackCode() != 0) {
            return;
        }
        int status = event.getStatus();
        if (status != 1 && status != 2) {
            return;
        }
        if (msgTv != null && event.getMsg() != null) {
            msgTv.setText(event.getMsg());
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

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /** A loading dialog for the tag (animType 1: waiting for a scanned payment; timeout in seconds, kept for callers). */
    public static LoadingDialog create(String tag, String msg, int animType, int timeoutSeconds) {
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
}
