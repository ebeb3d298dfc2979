package adapter

import android.content.Context
import android.database.Cursor
import cn.valririo.www.android_phone_pos.warehouseJob.R

/** The sale screen's products as grid cells (display mode 4); rows work as in ProductCursorAdapter. */
class ProductGridAdapter(context: Context, cursor: Cursor?, autoRequery: Boolean) :
    ProductCursorAdapter(context, cursor, autoRequery) {

    override val layoutId: Int
        get() = R.layout.adapter_main_product_grid
}
