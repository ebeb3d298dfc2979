/*
 * Builds the concrete settings plan binding. It maps the layout's ids to array slots, collects the
 * views in one pass over the root, and hands each slot, cast to its view type, to the superclass
 * constructor. The private constructor only unpacks the array.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Data binding for the settings plan screen; the views are the superclass fields. */
public class ActivitySettingPlanBindingImpl extends ActivitySettingPlanBinding {

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each id maps to its slot in the bindings array. Slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.notice_tv, 1);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.current_plan_ll, 2);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.current_plan_check, 3);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.current_plan_name_tv, 4);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.update_plan_btn, 5);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.plan_rv, 6);
    }

    public ActivitySettingPlanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 is one slot for the root plus the six ids in sViewsWithIds; no included layouts
        // are mapped, hence the null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private ActivitySettingPlanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers must match sViewsWithIds: current_plan_check was put at 3, so bindings[3]
        // is cast to ImageView and passed as currentPlanCheck.
        super(bindingComponent, root
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.Button) bindings[5]
            );
        // Attaches this binding to its root view, after the superclass has stored all the fields.
        bindRoot(root);
    }
}
