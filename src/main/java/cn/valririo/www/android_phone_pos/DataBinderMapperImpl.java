/*
 * Maps layout resource ids to generated data-binding classes for the data binding library. The
 * layoutIds table turns a layout id into a small index from 1 to 12, and getDataBinder uses that
 * index to check the root view's tag and construct the matching binding class. getLayoutId
 * reverses the mapping from a tag string back to a layout id, and convertBrIdToString turns a
 * binding-variable index into its name. Both of those lookups use holder classes, so their tables
 * are built only on first use.
 */
package cn.valririo.www.android_phone_pos;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.valririo.www.android_phone_pos.databinding.ActivityAiSettingBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.ActivityAiStudyBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.ActivityAiStudyListBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.ActivityAiStudyListDetialBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.ActivityCashIncomeExpenseBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.ActivityCountDemoBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.ActivityCountMainBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.ActivitySettingPlanBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.FragmentAiCheckBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.FragmentAiSettingBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.IncludeAppbarBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.PopCheckAdjustBindingImpl;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * SparseIntArray.get returns 0 for a key it does not hold, so 0 means "not a layout of this
     * module" and the indices start at 1. For example, R.layout.activity_count_main maps to 7, and
     * any other layout id maps to 0.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(12);

    static {
        layoutIds.put(R.layout.activity_ai_setting, 1);
        layoutIds.put(R.layout.activity_ai_study, 2);
        layoutIds.put(R.layout.activity_ai_study_list, 3);
        layoutIds.put(R.layout.activity_ai_study_list_detial, 4);
        layoutIds.put(R.layout.activity_cash_income_expense, 5);
        layoutIds.put(R.layout.activity_count_demo, 6);
        layoutIds.put(R.layout.activity_count_main, 7);
        layoutIds.put(R.layout.activity_setting_plan, 8);
        layoutIds.put(R.layout.fragment_ai_check, 9);
        layoutIds.put(R.layout.fragment_ai_setting, 10);
        layoutIds.put(R.layout.include_appbar, 11);
        layoutIds.put(R.layout.pop_check_adjust, 12);
    }

    /**
     * A nested holder class is initialized by the JVM only when it is first accessed, so this
     * table is filled on the first convertBrIdToString call rather than when the mapper loads.
     */
    private static class BrIdNames {
        static final SparseArray<String> brIdToName = new SparseArray<>(4);

        static {
            // Index 0 is "_all", and the variable names take indices 1 to 3; these are the only
            // four entries.
            brIdToName.put(0, "_all");
            brIdToName.put(1, "checkStock");
            brIdToName.put(2, "recordStock");
            brIdToName.put(3, "sdkProduct");
        }
    }

    /**
     * Keys have the same "layout/<name>_0" form as the tag strings that getDataBinder compares
     * against. Like BrIdNames, this holder is initialized only on the first getLayoutId call.
     */
    private static class LayoutTags {
        static final HashMap<String, Integer> tagToLayoutId = new HashMap<>(12);

        static {
            tagToLayoutId.put("layout/activity_ai_setting_0", R.layout.activity_ai_setting);
            tagToLayoutId.put("layout/activity_ai_study_0", R.layout.activity_ai_study);
            tagToLayoutId.put("layout/activity_ai_study_list_0", R.layout.activity_ai_study_list);
            tagToLayoutId.put("layout/activity_ai_study_list_detial_0", R.layout.activity_ai_study_list_detial);
            tagToLayoutId.put("layout/activity_cash_income_expense_0", R.layout.activity_cash_income_expense);
            tagToLayoutId.put("layout/activity_count_demo_0", R.layout.activity_count_demo);
            tagToLayoutId.put("layout/activity_count_main_0", R.layout.activity_count_main);
            tagToLayoutId.put("layout/activity_setting_plan_0", R.layout.activity_setting_plan);
            tagToLayoutId.put("layout/fragment_ai_check_0", R.layout.fragment_ai_check);
            tagToLayoutId.put("layout/fragment_ai_setting_0", R.layout.fragment_ai_setting);
            tagToLayoutId.put("layout/include_appbar_0", R.layout.include_appbar);
            tagToLayoutId.put("layout/pop_check_adjust_0", R.layout.pop_check_adjust);
        }
    }

    /**
     * Returns the library's base-adapters mapper as this mapper's only dependency, so the data
     * binding library can also consult that mapper.
     */
    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    /**
     * Looks up the layout's index and then requires the root view's tag to equal the expected
     * literal before building the binding. For example, R.layout.include_appbar gives 11, and a
     * tag of "layout/include_appbar_0" yields a new IncludeAppbarBindingImpl. A missing tag throws
     * RuntimeException, a different tag throws IllegalArgumentException naming the layout, and an
     * unknown layout id returns null.
     */
    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int i) {
        // An unknown layout id gives 0 here, which skips the tag checks entirely.
        int i2 = layoutIds.get(i);
        if (i2 > 0) {
            Object tag = view.getTag();
            // The tag is checked for null before the switch, so every case below can assume a tag
            // exists. A tag that is not a String fails the equals check and lands on the
            // IllegalArgumentException.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (i2) {
                case 1:
                    if ("layout/activity_ai_setting_0".equals(tag)) {
                        return new ActivityAiSettingBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_ai_setting is invalid. Received: " + tag);
                case 2:
                    if ("layout/activity_ai_study_0".equals(tag)) {
                        return new ActivityAiStudyBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_ai_study is invalid. Received: " + tag);
                case 3:
                    if ("layout/activity_ai_study_list_0".equals(tag)) {
                        return new ActivityAiStudyListBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_ai_study_list is invalid. Received: " + tag);
                case 4:
                    if ("layout/activity_ai_study_list_detial_0".equals(tag)) {
                        return new ActivityAiStudyListDetialBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_ai_study_list_detial is invalid. Received: " + tag);
                case 5:
                    if ("layout/activity_cash_income_expense_0".equals(tag)) {
                        return new ActivityCashIncomeExpenseBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_cash_income_expense is invalid. Received: " + tag);
                case 6:
                    if ("layout/activity_count_demo_0".equals(tag)) {
                        return new ActivityCountDemoBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_count_demo is invalid. Received: " + tag);
                case 7:
                    if ("layout/activity_count_main_0".equals(tag)) {
                        return new ActivityCountMainBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_count_main is invalid. Received: " + tag);
                case 8:
                    if ("layout/activity_setting_plan_0".equals(tag)) {
                        return new ActivitySettingPlanBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_setting_plan is invalid. Received: " + tag);
                case 9:
                    if ("layout/fragment_ai_check_0".equals(tag)) {
                        return new FragmentAiCheckBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_ai_check is invalid. Received: " + tag);
                case 10:
                    if ("layout/fragment_ai_setting_0".equals(tag)) {
                        return new FragmentAiSettingBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_ai_setting is invalid. Received: " + tag);
                case 11:
                    if ("layout/include_appbar_0".equals(tag)) {
                        return new IncludeAppbarBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for include_appbar is invalid. Received: " + tag);
                case 12:
                    if ("layout/pop_check_adjust_0".equals(tag)) {
                        return new PopCheckAdjustBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for pop_check_adjust is invalid. Received: " + tag);
            }
        }
        // This line is reached only when the index is 0. Each index from 1 to 12 has a case that
        // either returns a binding or throws.
        return null;
    }

    /**
     * Never builds a binding from several root views. It returns null when the array is null or
     * empty, when the layout is unknown, or when the first view carries a tag. It throws only when
     * the layout is known and the first view's tag is null.
     */
    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] viewArr, int i) {
        if (viewArr == null || viewArr.length == 0 || layoutIds.get(i) <= 0 || viewArr[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    /**
     * Reverse lookup from a tag to a layout id. For example, "layout/pop_check_adjust_0" gives
     * R.layout.pop_check_adjust. A null or unknown tag gives 0, the same "no layout" value that
     * layoutIds uses.
     */
    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String str) {
        Integer num;
        if (str == null || (num = LayoutTags.tagToLayoutId.get(str)) == null) {
            return 0;
        }
        return num.intValue();
    }

    /**
     * SparseArray.get returns null for absent keys. For example, 2 gives "recordStock", while 4 or
     * any negative index gives null.
     */
    @Override // androidx.databinding.DataBinderMapper
    public String convertBrIdToString(int i) {
        return BrIdNames.brIdToName.get(i);
    }
}
