package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

/** Data binding for activity_setting_plan, a layout with no variables and no view ids. */
public class ActivitySettingPlanBindingImpl extends NoVariableBinding {
    public ActivitySettingPlanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        bindRoot(root);
    }
}
