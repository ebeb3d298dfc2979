/*
 * Wraps a RelativeLayout root field and returns it from getRoot, the one method the ViewBinding
 * interface requires.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityEditProductSelectBinding implements ViewBinding {
    @NonNull
    private RelativeLayout root;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
