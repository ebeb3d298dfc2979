/*
 * Lists dining areas by name, reusing row views, and activates the row at selectedPosition so the
 * layout can draw it as chosen. toggleSelection moves that mark and redraws the list.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkRestaurantArea;

/**
 * The dining areas of the hang screens, one name a row; the chosen area's row is activated.
 */
public class AreaAdapter extends BaseAdapter {
    private final Context context;
    private final List<SdkRestaurantArea> areas;
    /**
     * -1 means no area is chosen, so no row is activated.
     */
    private int selectedPosition = -1;

    public AreaAdapter(Context context, List<SdkRestaurantArea> areas) {
        this.context = context;
        this.areas = areas;
    }

    /** Makes the area at this position the chosen one. */
    public void toggleSelection(int position) {
        // Sets rather than flips the mark, so choosing the same position twice keeps it chosen.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_hang_area, null);
        }
        ((TextView) convertView.findViewById(R.id.name_tv)).setText(areas.get(position).getName());
        // Set on every bind, because a reused view may still carry another row's activated state.
        convertView.setActivated(position == selectedPosition);
        return convertView;
    }
}
