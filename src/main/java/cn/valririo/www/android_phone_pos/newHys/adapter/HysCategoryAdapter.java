/*
 * Turns the shared static list UserSession.categoryOptions into centred text rows for a list view,
 * with at most one row highlighted through setSelected. Count, items and rows are read from that
 * list on every call, so the column shows whatever the list holds when the view next asks. nameOf,
 * the naming rule, is also used by the subcategory pop-up.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.config.UserSession;
import cn.valririo.www.vo.SdkCategoryOption;

/** The kiosk's category column: the top categories of UserSession.categoryOptions, the picked one marked. */
public class HysCategoryAdapter extends BaseAdapter {
    private final Context context;
    /**
     * -1 matches no position, so no row is highlighted. setSelected redraws every row because the
     * old highlight has to be cleared as well.
     */
    private int selected = -1;

    public HysCategoryAdapter(Context context) {
        this.context = context;
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return UserSession.categoryOptions.size();
    }

    @Override
    public Object getItem(int position) {
        return UserSession.categoryOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The name the shop gives the category on its screens, else its own name. */
    static String nameOf(SdkCategoryOption option) {
        String name = option.geteShopDisplayName();
        return name == null || name.isEmpty() ? option.getSdkCategory().getName() : name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView. The selected state and the
        // background are set on every bind, so a reused row does not keep another row's highlight.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(8, 24, 8, 24);
        tv.setText(nameOf(UserSession.categoryOptions.get(position)));
        tv.setSelected(position == selected);
        tv.setBackgroundResource(position == selected ? android.R.color.white : android.R.color.transparent);
        return tv;
    }
}
