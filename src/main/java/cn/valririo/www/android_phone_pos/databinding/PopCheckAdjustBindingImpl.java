package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

/**
 * Data binding for pop_check_adjust. The pop-up reads its views through the view binding
 * PopCheckAdjustBinding, so this binding holds none; the layout declares no variables.
 */
public class PopCheckAdjustBindingImpl extends NoVariableBinding {
    public PopCheckAdjustBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        bindRoot(root);
    }
}
