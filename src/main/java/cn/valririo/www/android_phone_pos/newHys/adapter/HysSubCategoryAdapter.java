/*
 * Turns a given list of subcategory options into centred text rows for a list view. Each row is
 * named through HysCategoryAdapter.nameOf, so a shop display name takes precedence over the
 * category's own name. The list is held by reference, so the caller's changes appear after
 * notifyDataSetChanged.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.valririo.www.vo.SdkCategoryOption;

/** The subcategories of a kiosk category, in the pop-up beside it. */
public class HysSubCategoryAdapter extends BaseAdapter {
    private final Context context;
    private final List<SdkCategoryOption> data;

    public HysSubCategoryAdapter(Context context, List<SdkCategoryOption> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view only if it is a TextView. Unlike the category column, there is no
        // selected state to reset.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(16, 16, 16, 16);
        tv.setText(HysCategoryAdapter.nameOf(data.get(position)));
        return tv;
    }
}
