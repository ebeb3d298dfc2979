/*
 * Concrete data binding for activity_ai_study. A static table gives each view id in the layout a
 * slot number, and mapBindings walks the inflated tree to fill an array with one view per slot.
 * The private constructor then casts those views and hands them to the superclass in its field
 * order. The public constructor builds the array inside the this(...) call, so the array exists
 * before the superclass sets any field.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Data binding for the AI study screen; the views are the superclass fields.
 */
public class ActivityAiStudyBindingImpl extends ActivityAiStudyBinding {

    /**
     * Id-to-slot table read by mapBindings. Slots 1 to 20 hold the twenty views that have ids, and
     * each id must map to a distinct slot.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each id maps to its slot in the bindings array. Slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.texture_fl, 1);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.texture_view, 2);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.shoot_ll, 3);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.shoot_hint_ll, 4);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.photo_iv, 5);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.shoot_btn, 6);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.reshoot_tv, 7);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.used_tv, 8);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.used_continue_tv, 9);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.left_iv, 10);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.study_list_tv, 11);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.keyword_et, 12);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.clear_iv, 13);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.category_ll, 14);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.ctg_ls, 15);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.subcategory_tv, 16);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.product_ls, 17);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.use_ll, 18);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.use_photo_iv, 19);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.close_use_btn, 20);
    }

    public ActivityAiStudyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 21 slots are slot 0 for the root plus the 20 ids in the table. The count must stay
        // at least one more than the highest slot, or the table points past the array. The null
        // argument passes no table of included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, null, sViewsWithIds));
    }
    private ActivityAiStudyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass constructor's parameter order, not in slot order. For
        // example, categoryLl comes first and takes slot 14, where category_ll sits in the table,
        // while usedTv comes last and takes slot 8. Each cast must match the real view type at
        // that id, or construction fails with a ClassCastException.
        super(bindingComponent, root
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.Button) bindings[20]
            , (android.widget.ListView) bindings[15]
            , (android.widget.EditText) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ListView) bindings[17]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[16]
            , (android.widget.FrameLayout) bindings[1]
            , (android.view.TextureView) bindings[2]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            );
        bindRoot(root);
    }
}
