package pricing

import android.content.Context
import android.database.Cursor
import android.view.View
import android.widget.TextView
import adapter.ProductCursorAdapter
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.NumberUtil2

/**
 * The product rows of a stock-out search: each row shows the price the screen values products at
 * (the PriceType ordinal): the buying price for the last-buy and purchase prices, else the sell price.
 */
class PriceTypeCursorAdapter(context: Context, cursor: Cursor?, private val priceType: Int) :
    ProductCursorAdapter(context, cursor, false) {

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        super.bindView(view, context, cursor)
        val column = if (priceType == PriceType.LAST_BUY_PRICE.ordinal || priceType == PriceType.PURCHASE_PRICE.ordinal) "buyPrice" else "sellPrice"
        val index = cursor.getColumnIndex(column)
        if (index > -1) {
            view.findViewById<TextView>(R.id.price_tv).text = NumberUtil2.format(NumberUtil2.parseDecimal(cursor.getString(index)))
        }
    }
}
