package productlist;

import android.content.Context;
import android.database.Cursor;

import adapter.ProductCursorAdapter;

/**
 * The product rows a self-checkout machine's search shows: the sale list's rows (a tap puts the
 * product into the cart).
 */
public class SelfServiceProductAdapter extends ProductCursorAdapter {
    private final int target;
    private final int priceType;

    public SelfServiceProductAdapter(Context context, Cursor cursor, int target, int priceType) {
        super(context, cursor, false);
        this.target = target;
        this.priceType = priceType;
    }
}
