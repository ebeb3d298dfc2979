/*
 * Shows each combo group as a product row with its name and formatted price, and keeps the cart
 * count hidden. Clicks go to the ComboGroupListener by position: a tap calls onAddClick with the
 * row's picture, and a long press calls onSelect.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R as AppR
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkPromotionComboGroup

/** The store's combos as rows of the sale screen's product list: a tap picks the combo. */
class ComboGroupAdapter(context: Context, private val groups: List<SdkPromotionComboGroup>?,
                        private val listener: ComboGroupListener?) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)

    override fun getCount(): Int = groups?.size ?: 0

    override fun getItem(position: Int): Any = groups!![position]

    override fun getItemId(position: Int): Long = groups!![position].uid

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: inflater.inflate(AppR.layout.adapter_main_product, parent, false)
        val group = groups!![position]
        view.findViewById<TextView>(AppR.id.name_tv).text = group.comboName
        view.findViewById<TextView>(AppR.id.price_tv).text = NumberUtil2.format(group.comboPrice)
        // Combos show no cart count, and hiding it on each bind also clears it on a recycled row.
        view.findViewById<TextView>(AppR.id.cart_qty_tv).visibility = View.GONE
        val image = view.findViewById<ImageView>(AppR.id.product_iv)
        // Listeners are set again on each bind, so a recycled view reports its current position.
        // ivTo is null because no cart badge is passed.
        view.setOnClickListener { listener?.onAddClick(position, image, null) }
        view.setOnLongClickListener {
            listener?.onSelect(position)
            // Returning true consumes the long press, so the tap listener does not fire as well.
            true
        }
        return view
    }
}
