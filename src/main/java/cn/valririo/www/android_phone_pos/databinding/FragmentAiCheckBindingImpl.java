/*
 * Implements the AI check binding. The public constructor has mapBindings walk the view tree once,
 * filling a slot for the root and for each listed id. The private constructor casts those slots
 * into the superclass fields. The only state is mDirtyFlags, read and written while synchronized
 * on the binding: invalidateAll sets it and requests a rebind, hasPendingBindings reports whether
 * it is nonzero, and executeBindings clears it.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Data binding for the AI check tab. The layout declares no variables and no observed fields, so
 * a rebind only clears the dirty flag. Views are exposed through the superclass fields.
 */
public class FragmentAiCheckBindingImpl extends FragmentAiCheckBinding  {

    /**
     * Null because the layout includes no other layouts, so mapBindings builds no nested bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the bindings array. Slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.texture_view, 1);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.running_ll, 2);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.study_tv, 3);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.cancel_btn, 4);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.stopped_ll, 5);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.continue_btn, 6);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.detect_result_ll, 7);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.detect_ls, 8);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.empty_ll, 9);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.study_tv2, 10);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.checked_ls, 11);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // dirty flags, all set until the first rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentAiCheckBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the root slot plus 11 id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentAiCheckBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the superclass constructor's field order, not the slot
        // numbers.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (android.widget.ListView) bindings[11]
            , (android.widget.Button) bindings[6]
            , (android.widget.ListView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (android.view.TextureView) bindings[1]
            );
        // Slot 0 is the root FrameLayout, kept here but not exposed as a public field.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the binding tag the processed layout puts on the root, leaving the view's tag
        // free for app use.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so DataBindingUtil.getBinding on the root returns
        // it.
        setRootTag(root);
        // Schedules one executeBindings pass after construction, which only clears the dirty flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used; any nonzero value means a rebind is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions to evaluate; clearing the flag makes hasPendingBindings false until the
        // next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
