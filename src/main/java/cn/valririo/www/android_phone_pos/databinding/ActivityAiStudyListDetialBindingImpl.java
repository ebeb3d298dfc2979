package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

/** Data binding for activity_ai_study_list_detial, a layout with no variables and no view ids. */
public class ActivityAiStudyListDetialBindingImpl extends NoVariableBinding {
    public ActivityAiStudyListDetialBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        bindRoot(root);
    }
}
