package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

/** Data binding for include_appbar, a layout with no variables and no view ids. */
public class IncludeAppbarBindingImpl extends NoVariableBinding {
    public IncludeAppbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        bindRoot(root);
    }
}
