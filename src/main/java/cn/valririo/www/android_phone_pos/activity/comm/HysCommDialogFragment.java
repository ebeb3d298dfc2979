package cn.valririo.www.android_phone_pos.activity.comm;

import android.os.Bundle;

import cn.valririo.www.app.ManagerApp;

/**
 * A message to confirm with OK and cancel, as the self-service and card terminal screens ask it.
 * It reports through the dialog callback set on it.
 */
public class HysCommDialogFragment extends CommDialogFragment {

    public static HysCommDialogFragment newInstance(String msg) {
        HysCommDialogFragment fragment = new HysCommDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static HysCommDialogFragment newInstance(int msgResId) {
        return newInstance(ManagerApp.getInstance().getString(msgResId));
    }
}
