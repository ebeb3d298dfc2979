package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

/** Data binding for activity_count_demo, a layout with no variables and no view ids. */
public class ActivityCountDemoBindingImpl extends NoVariableBinding {
    public ActivityCountDemoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        bindRoot(root);
    }
}
