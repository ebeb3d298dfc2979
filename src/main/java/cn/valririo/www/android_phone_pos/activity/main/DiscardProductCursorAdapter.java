package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Context;
import android.database.Cursor;

import adapter.ProductCursorAdapter;
import adapter.ProductItemListener;

/**
 * The products of the sale screen while listing discards or price changes; rows as in ProductCursorAdapter.
 */
public class DiscardProductCursorAdapter extends ProductCursorAdapter {
    public DiscardProductCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    public void setListener(ProductItemListener listener) {
        setItemListener(listener);
    }
}
