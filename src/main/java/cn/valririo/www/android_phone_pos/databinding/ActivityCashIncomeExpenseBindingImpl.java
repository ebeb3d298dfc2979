/*
 * Holds the views of the cash income and expense screen for Android data binding and tracks
 * whether a rebind is pending. The static table gives each view id a slot in the array that
 * mapBindings fills from the root view, and the private constructor casts each slot and hands the
 * views to the superclass. Pending work is kept as a bit mask in mDirtyFlags: invalidateAll sets a
 * bit and asks for a rebind, hasPendingBindings reads it, and executeBindings clears it. No view
 * values are written during binding, so a rebind only resets the flags.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityCashIncomeExpenseBindingImpl extends ActivityCashIncomeExpenseBinding  {

    /**
     * Stays null, so mapBindings gets no include table; the title bar at slot 1 is wrapped by hand
     * in the private constructor instead.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, from 1 to 35; slot 0 is left for
        // the root layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.title_bar, 1);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.expense_tv, 2);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.expense_indicator, 3);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.income_tv, 4);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.income_indicator, 5);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.money_ll, 6);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.money_title, 7);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.unit_tv, 8);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.money_tv, 9);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.project_ll, 10);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.project_title, 11);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.project_tv, 12);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.project_arrow, 13);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.payment_ll, 14);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.payment_title, 15);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.payment_tv, 16);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.payment_arrow, 17);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.print_ll, 18);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.print_title, 19);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.print_tv, 20);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.date_ll, 21);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.date_title, 22);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.date_tv, 23);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.reimburse_view, 24);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.reimburse_ll, 25);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.reimburse_rg, 26);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.can_reimburse_rb, 27);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.no_reimburse_rb, 28);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.remark_title, 29);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.remark_tv, 30);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.photos_ll, 31);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.photo_view_ll, 32);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.commit_btn, 33);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.commit, 34);
        sViewsWithIds.put(cn.valririo.www.android_phone_pos.warehouseJob.R.id.keyboard_fl, 35);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // dirty flags, all set until the first rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Entry point that takes a root view and finds its mapped children before delegating to the
     * private constructor.
     */
    public ActivityCashIncomeExpenseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 36 is the array size: one slot for the root plus the 35 ids in the table, so title_bar
        // lands at index 1 and keyboard_fl at index 35.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private ActivityCashIncomeExpenseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable fields this binding watches. Each cast must match the
        // slot given to that id in sViewsWithIds, for example bindings[27] is can_reimburse_rb and
        // bindings[35] is keyboard_fl; a wrong index gives a ClassCastException or the wrong view.
        super(bindingComponent, root, 0
            , (android.widget.RadioButton) bindings[27]
            , (android.widget.Button) bindings[34]
            , (android.widget.Button) bindings[33]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.FrameLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RadioButton) bindings[28]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.RadioGroup) bindings[26]
            , (android.view.View) bindings[24]
            , (android.widget.TextView) bindings[29]
            , (android.widget.EditText) bindings[30]
            , bindings[1] != null ? IncludeAppbarTextBinding.bind((android.view.View) bindings[1]) : null
            , (android.widget.TextView) bindings[8]
            );
        // Slot 0 is always the root, which this layout expects to be a LinearLayout.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears any tag the root view had, since data binding uses view tags to find bound views.
        this.mboundView0.setTag(null);
        // Tags the root with this binding so later lookups on the same view return this instance.
        setRootTag(root);
        // Marks everything dirty and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flags are read and written under the instance lock, because a rebind request and the
        // later executeBindings may run at different times and on different threads.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings rather than running it now, so several invalidations collapse
        // into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still owed; after executeBindings sets the mask to 0
            // this returns false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The class has no variable fields, so the value passed in is never stored; the method reports
     * true for every variableId.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * With no observed fields registered, no change can be handled, so this always reports false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the mask is the whole binding pass here; no view is updated, and
            // hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }
}
