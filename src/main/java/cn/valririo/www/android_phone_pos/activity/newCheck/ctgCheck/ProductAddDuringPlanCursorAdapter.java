/*
 * Keeps the row layout from SummaryProductCursorAdapter's newView but replaces its bindView
 * without calling it. Stock goes into the counted field and the update time goes into the stock
 * field, so the permission check and the difference columns play no part here.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.warehouseJob.R;

/** A product added or changed while the plan runs (AddProductManager.queryAddedProducts): name, barcode, stock, time. */
public class ProductAddDuringPlanCursorAdapter extends SummaryProductCursorAdapter {

    /**
     * autoRequery is passed straight to CursorAdapter.
     */
    public ProductAddDuringPlanCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.name_tv)).setText(cursor.getString(cursor.getColumnIndex("name")));
        ((TextView) view.findViewById(R.id.barcode_tv)).setText(cursor.getString(cursor.getColumnIndex("barcode")));
        ((TextView) view.findViewById(R.id.checked_stock_tv)).setText(cursor.getString(cursor.getColumnIndex("stock")));
        // The stock field holds the time here. It is made visible on every bind because this
        // adapter never runs the parent's visibility toggle.
        TextView timeTv = (TextView) view.findViewById(R.id.original_stock_tv);
        timeTv.setText(cursor.getString(cursor.getColumnIndex("updatedDatetime")));
        timeTv.setVisibility(View.VISIBLE);
    }
}
