package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

/** Data binding for activity_ai_setting, a layout with no variables and no view ids. */
public class ActivityAiSettingBindingImpl extends NoVariableBinding {
    public ActivityAiSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        bindRoot(root);
    }
}
