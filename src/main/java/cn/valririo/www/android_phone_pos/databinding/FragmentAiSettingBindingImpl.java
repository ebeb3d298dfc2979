package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

/** Data binding for fragment_ai_setting, a layout with no variables and no view ids. */
public class FragmentAiSettingBindingImpl extends NoVariableBinding {
    public FragmentAiSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        bindRoot(root);
    }
}
