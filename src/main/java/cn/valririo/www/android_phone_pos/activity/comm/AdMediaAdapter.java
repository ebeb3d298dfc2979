/*
 * Shows a list of items one row each. The row layout is inflated only when no recycled row is
 * given, and filling the row is left to bind.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** A list of media to pick the ad from, a row each (item_ad_single_show) bound by the subclass. */
abstract class AdMediaAdapter<T> extends BaseAdapter {
    private final List<T> items;

    AdMediaAdapter(List<T> items) {
        // Keeps the caller's list itself, so changes to it show after notifyDataSetChanged.
        this.items = items;
    }

    protected abstract void bind(View row, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_single_show, parent, false);
        // Called for fresh and recycled rows alike, so bind has to set every view it uses, or a
        // row keeps the previous item's state.
        bind(view, items.get(position));
        return view;
    }
}
