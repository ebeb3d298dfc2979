package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Context;
import android.database.Cursor;

import adapter.ProductCursorAdapter;
import adapter.ProductItemListener;

/**
 * The products of the sale screen while building a stock flow (in or out); rows as in ProductCursorAdapter.
 */
public class FlowProductCursorAdapter extends ProductCursorAdapter {
    public FlowProductCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    public void setListener(ProductItemListener listener) {
        setItemListener(listener);
    }
}
