package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.NumberUtil2;

/**
 * Products found in a stocktake, one row each with its name, barcode and what has been counted
 * (the search from the scanner, camera and template pages). The cursor holds product rows: "_id"
 * is the product uid, "name", "barcode", and "updateStock" with "productUnitName" (NULL when not
 * counted yet).
 */
public class CheckSimpleProductCursorAdapter extends CursorAdapter {

    private final LayoutInflater inflater;

    public CheckSimpleProductCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.adapter_check_ctg_product, parent, false);
        view.findViewById(R.id.ext_tv).setVisibility(View.GONE);
        view.findViewById(R.id.stock_tv).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.name_tv)).setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        ((TextView) view.findViewById(R.id.barcode_tv)).setText(cursor.getString(cursor.getColumnIndexOrThrow("barcode")));
        TextView checkedTv = view.findViewById(R.id.checked_stock_tv);
        int counted = cursor.getColumnIndexOrThrow("updateStock");
        if (cursor.isNull(counted)) {
            checkedTv.setText(R.string.has_not_check);
            checkedTv.setActivated(false);
        } else {
            int unit = cursor.getColumnIndex("productUnitName");
            String unitName = unit < 0 || cursor.isNull(unit) ? "" : cursor.getString(unit);
            checkedTv.setText(context.getString(R.string.check_item_cnt,
                    NumberUtil2.format(NumberUtil2.parseDecimal(cursor.getString(counted))) + unitName));
            checkedTv.setActivated(true);
        }
    }
}
