/*
 * Binds each cursor row by column name into the adapter_check_simple_product layout. newView only
 * inflates, so every field and visibility is set again in bindView, which keeps recycled rows
 * correct. Subclasses can replace bindView and still reuse this layout.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import app.config.UserSession;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * A row of a plan's summary list (CheckPlanDao.querySummaryBy* / queryLackBy*): the product, its
 * count ("not checked" when none), and, with the stock permission, its stock, the difference and
 * the difference's amount.
 */
public class SummaryProductCursorAdapter extends CursorAdapter {
    /**
     * Read once when the adapter is built, so a change in permissions shows only in a new adapter.
     */
    private final boolean stockVisible = UserSession.hasAuth(1369619075620456481L);

    public SummaryProductCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.adapter_check_simple_product, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.name_tv)).setText(cursor.getString(cursor.getColumnIndex("name")));
        ((TextView) view.findViewById(R.id.barcode_tv)).setText(cursor.getString(cursor.getColumnIndex("barcode")));
        // A NULL takingStock means the product is not counted, and it shows as the "not checked"
        // text rather than 0.
        String counted = cursor.getString(cursor.getColumnIndex("takingStock"));
        ((TextView) view.findViewById(R.id.checked_stock_tv)).setText(counted == null ? context.getString(R.string.has_not_check) : counted);
        TextView stockTv = (TextView) view.findViewById(R.id.original_stock_tv);
        TextView amountTv = (TextView) view.findViewById(R.id.ext_tv);
        // Visibility is set both ways on every bind, so a recycled row never keeps the other
        // state.
        stockTv.setVisibility(stockVisible ? View.VISIBLE : View.GONE);
        amountTv.setVisibility(stockVisible ? View.VISIBLE : View.GONE);
        if (stockVisible) {
            // Stock and difference are passed as the cursor's raw text, with no number formatting.
            stockTv.setText(context.getString(R.string.check_summary_stock_diff, cursor.getString(cursor.getColumnIndex("stock")),
                    cursor.getString(cursor.getColumnIndex("diffQty"))));
            amountTv.setText(context.getString(R.string.check_summary_diff_amount, cursor.getString(cursor.getColumnIndex("diffAmount"))));
        }
    }
}
