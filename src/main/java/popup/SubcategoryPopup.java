/*
 * Each call to show inflates a fresh list of the subcategories, wraps it in a focusable popup
 * sized to its content, and keeps that window in a field so the next call can first dismiss a
 * popup still open. A tap on a row closes the popup before handing the parent's name and the
 * tapped option to the subclass. Subclasses supply onSubcategorySelected and may override
 * getCategoryName to change the name passed.
 */
package popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import cn.valririo.www.android_phone_pos.activity.main.SubCategoryAdapter;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCategoryOption;

/**
 * A popup beside a category row listing that category's subcategories; picking one closes the
 * popup and reports the parent's name with the subcategory picked.
 */
public abstract class SubcategoryPopup {

    /**
     * Holds only the most recently shown window, so show can close it before opening another.
     */
    private PopupWindow popupWindow;

    /** Called with the parent category's name and the subcategory picked. */
    protected abstract void onSubcategorySelected(String parentName, SdkCategoryOption option);

    /** The name a category option shows. */
    protected String getCategoryName(SdkCategoryOption option) {
        return option.getSdkCategory().getName();
    }

    public void show(Activity activity, View anchor, final SdkCategoryOption parent, final List<SdkCategoryOption> subcategories) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_subcategory, null);
        ListView listView = contentView.findViewById(R.id.sub_ctg_ls);
        listView.setAdapter(new SubCategoryAdapter(activity, subcategories));
        // Because the window is focusable, it takes touches and the back key while open.
        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with outside-touchable lets a touch outside the popup
        // close it.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The popup closes first, so the callback can open another screen or popup without
                // this one still on top.
                window.dismiss();
                onSubcategorySelected(getCategoryName(parent), subcategories.get(position));
            }
        });
        popupWindow = window;
        // Shifting right by the anchor's width and up by its height puts the popup's top-left
        // corner at the anchor's top-right, beside the row.
        window.showAsDropDown(anchor, anchor.getWidth(), -anchor.getHeight());
    }
}
