/*
 * Supplies the views for ActivityCountMainBinding. A static table maps each of the sixteen view
 * ids to a slot, mapBindings fills an array of seventeen entries under root, and the private
 * constructor casts each slot to its field type. The constructor passes the views up in field
 * order, then calls bindRoot.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Data binding for activity_count_main; the views are the superclass fields. */
public class ActivityCountMainBindingImpl extends ActivityCountMainBinding {

    /**
     * Shared by every instance; it is filled once when the class loads and only read afterwards.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each id maps to its slot in the bindings array. Slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers follow the superclass constructor's parameter order, so slot 1 is
        // count_result_layout and slot 16 is texture_view. Changing a number here means changing
        // the matching bindings index in the constructor below.
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.count_result_layout, 1);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.dot_size_layout, 2);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.dot_size_seek_bar, 3);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.flash_btn, 4);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.minus_btn, 5);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.ok_btn, 6);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.photo_iv, 7);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.plus_btn, 8);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.preview_container, 9);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.product_recycler_view, 10);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.qty_et, 11);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.reset_btn, 12);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.result_view, 13);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.shoot_btn, 14);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.shoot_tip_layout, 15);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.texture_view, 16);
    }

    public ActivityCountMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the array size: slot 0 for the root plus the sixteen ids in sViewsWithIds. The
        // null argument supplies no included-layout information.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
    }

    /**
     * Each cast must match the view type at that id; a wrong pairing of slot and type throws
     * ClassCastException when the screen is bound.
     */
    private ActivityCountMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.SeekBar) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.widget.FrameLayout) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.EditText) bindings[11]
            , (android.widget.Button) bindings[12]
            , (cn.valririo.www.android_phone_pos.ai.count.CountResultView) bindings[13]
            , (android.widget.Button) bindings[14]
            , (android.widget.LinearLayout) bindings[15]
            , (android.view.TextureView) bindings[16]
        );
        // Runs last, once every view field has been assigned by the superclass constructor.
        bindRoot(root);
    }
}
