package adapter

import android.content.Context
import android.database.Cursor

/** The sale screen's product rows (ProductCursorAdapter) with their listener given at once. */
class ProductListAdapter(context: Context, cursor: Cursor?, listener: ProductItemListener?) :
    ProductCursorAdapter(context, cursor, false) {

    init {
        setItemListener(listener)
    }
}
