package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.content.Context;
import android.database.Cursor;

/**
 * Products of a category in a lack check (finding what has not been counted): the rows of
 * CheckCtgProductCursorAdapter, always with the stock on record, so the missing quantity shows.
 */
public class LackCtgProductCursorAdapter extends CheckCtgProductCursorAdapter {

    public LackCtgProductCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        setShowStock(true);
    }
}
