package cn.valririo.www.android_phone_pos.activity.comm;

import android.os.Bundle;

/**
 * The two-choice message dialog with a title: the title heads the message.
 */
public class CommDialogFragmentNewTwo extends CommDialogFragmentTwo {

    public static CommDialogFragmentNewTwo newInstance(String title, String msg) {
        CommDialogFragmentNewTwo fragment = new CommDialogFragmentNewTwo();
        Bundle bundle = new Bundle();
        bundle.putString("msg", title + "\n" + msg);
        fragment.setArguments(bundle);
        return fragment;
    }
}
