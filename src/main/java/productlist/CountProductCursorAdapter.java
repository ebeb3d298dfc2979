package productlist;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import adapter.ProductCursorAdapter;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.NumberUtil2;

/**
 * The product rows of a search made for counting stock (targets 1007, 1008, 1009): each row shows
 * the product's stock where the sale list shows its price.
 */
public class CountProductCursorAdapter extends ProductCursorAdapter {
    private final int target;

    public CountProductCursorAdapter(Context context, Cursor cursor, boolean autoRequery, int target) {
        super(context, cursor, autoRequery);
        this.target = target;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        int stockIndex = cursor.getColumnIndex("stock");
        if (stockIndex > -1) {
            ((TextView) view.findViewById(R.id.price_tv)).setText(NumberUtil2.format(NumberUtil2.parseDecimal(cursor.getString(stockIndex))));
        }
    }
}
