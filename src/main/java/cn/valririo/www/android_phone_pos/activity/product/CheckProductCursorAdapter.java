package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Context;
import android.database.Cursor;

import adapter.ProductCursorAdapter;
import adapter.ProductItemListener;

/**
 * The products of the sale screen while counting stock; rows as in ProductCursorAdapter.
 */
public class CheckProductCursorAdapter extends ProductCursorAdapter {
    public CheckProductCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    /** What a row reports in a stock count: a long press on its picture counts the product (onProductScanned); a row's tap is the list's item click. */
    public void setListener(ProductItemListener listener) {
        setItemListener(listener);
    }

    public void setFilter(ProductItemListener listener) {
        setItemListener(listener);
    }

    public void setProductItemListener(ProductItemListener listener) {
        setItemListener(listener);
    }
}
