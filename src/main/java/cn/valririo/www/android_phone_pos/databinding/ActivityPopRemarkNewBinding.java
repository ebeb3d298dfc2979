/*
 * Implements ViewBinding with a ScrollView root, so getRoot is typed as ScrollView and returns the
 * private root field unchanged.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityPopRemarkNewBinding implements ViewBinding {
    @NonNull
    private ScrollView root;

    @Override
    @NonNull
    public ScrollView getRoot() {
        return root;
    }
}
