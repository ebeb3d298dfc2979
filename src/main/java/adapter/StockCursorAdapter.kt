/*
 * Binds pass products from a cursor with uid, name and sellPrice columns into the shared product
 * row layout, with the cart count hidden. Taps report the row position captured at bind time: a
 * tap calls onAddClick with the row's picture, and a long press calls onDeselect.
 */
package adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.NumberUtil2

/**
 * The pass products (products sold as a number of uses) as rows of the sale screen's list
 * ("uid", "name", "sellPrice"); the rows report by position (ComboGroupListener).
 */
class StockCursorAdapter(context: Context, cursor: Cursor?, private val listener: ComboGroupListener?) :
    CursorAdapter(context, cursor, false) {
    private val inflater = LayoutInflater.from(context)

    /**
     * Every row uses this one layout, inflated only for new views and refilled by bindView.
     */
    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup?): View =
        inflater.inflate(R.layout.adapter_main_product, parent, false)

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        // The position is read before the listeners are set, because the cursor moves on to other
        // rows after binding. The lambdas keep this copy.
        val position = cursor.position
        view.findViewById<TextView>(R.id.name_tv).text = cursor.getString(cursor.getColumnIndexOrThrow("name"))
        view.findViewById<TextView>(R.id.price_tv).text =
            NumberUtil2.format(NumberUtil2.parseDecimal(cursor.getString(cursor.getColumnIndexOrThrow("sellPrice"))))
        view.findViewById<TextView>(R.id.cart_qty_tv).visibility = View.GONE
        val image = view.findViewById<ImageView>(R.id.product_iv)
        view.setOnClickListener { listener?.onAddClick(position, image, null) }
        view.setOnLongClickListener {
            listener?.onDeselect(position)
            true
        }
    }
}
