/*
 * Shows the materials of a production line as list rows: the product's name, or its uid when
 * ProductDao finds no product, and the quantity followed by its unit name. setSelectedPosition
 * redraws the list so the chosen row shows as activated; editable decides whether rows respond to
 * taps.
 */
package app.stock

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.config.UserSession
import app.repo.ProductDao
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.StockCost

/**
 * The materials of a production line: each material's name, quantity and unit; the selected row
 * (the one being typed into) is marked, and the rows may be made read-only.
 */
class StockCostAdapter(private val context: Context, private val stockCosts: List<StockCost>, private var editable: Boolean) : BaseAdapter() {
    /**
     * -1 means no row is selected, since no position equals it.
     */
    private var selectedPosition = -1

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Redraws every row so the previously selected one loses its activated state.
        notifyDataSetChanged()
    }

    fun setEditable(editable: Boolean) {
        // Unlike setSelectedPosition, this does not redraw the list.
        this.editable = editable
    }

    override fun getCount(): Int = stockCosts.size

    override fun getItem(position: Int): Any = stockCosts[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun isEnabled(position: Int): Boolean = editable

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reused views keep the last row's content, so every field below is set on each call.
        val view = convertView ?: View.inflate(context, R.layout.adapter_stock_cost, null)
        val cost = stockCosts[position]
        val product = ProductDao.getInstance().findProductByUid(cost.productUid)
        view.findViewById<TextView>(R.id.name_tv).text = product?.name ?: cost.productUid.toString()
        // A null unit uid, or one missing from the map, leaves the quantity with no unit name.
        val unit = cost.productUnitUid?.let { UserSession.productUnitMap[it]?.name } ?: ""
        view.findViewById<TextView>(R.id.qty_tv).text = NumberUtil2.formatNumber(cost.productUnitQuantity) + unit
        view.isActivated = position == selectedPosition
        return view
    }
}
