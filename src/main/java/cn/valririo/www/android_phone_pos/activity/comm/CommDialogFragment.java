package cn.valririo.www.android_phone_pos.activity.comm;

import android.os.Bundle;

/**
 * A message to confirm (OK and cancel), or with a single button only a notice. It reports through
 * the dialog callback set on it.
 */
public class CommDialogFragment extends SimpleWarningDialogFragment {

    public static CommDialogFragment newInstance(String msg) {
        return newInstance(msg, true);
    }

    /**
     * @param withCancel false: a notice with its one button only
     */
    public static CommDialogFragment newInstance(String msg, boolean withCancel) {
        CommDialogFragment fragment = new CommDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        fragment.setArguments(bundle);
        fragment.setSingleButton(!withCancel);
        return fragment;
    }
}
