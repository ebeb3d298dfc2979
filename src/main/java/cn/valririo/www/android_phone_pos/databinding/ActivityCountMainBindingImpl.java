package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

/** Data binding for activity_count_main, a layout with no variables and no view ids. */
public class ActivityCountMainBindingImpl extends NoVariableBinding {
    public ActivityCountMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        bindRoot(root);
    }
}
