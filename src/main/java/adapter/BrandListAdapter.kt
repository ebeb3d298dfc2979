/*
 * Feeds a list view the brand names and marks at most one row as chosen. After a click, the owner
 * calls setSelectedPosition; the adapter stores the index and redraws, so getView activates only
 * that row.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.mo.SdkProductBrand

/**
 * Left-hand list of the brand check tab: one row per brand name, the selected row activated.
 */
class BrandListAdapter(context: Context, private val brands: List<SdkProductBrand>?) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)
    /**
     * -1 matches no row, so nothing is activated until a selection is set.
     */
    private var selectedPosition = -1

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    /**
     * A null list gives zero rows, so the list never asks for an item and the !! lookups below
     * only run when brands is set.
     */
    override fun getCount(): Int = brands?.size ?: 0

    override fun getItem(position: Int): Any = brands!![position]

    override fun getItemId(position: Int): Long = brands!![position].uid

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(android.R.layout.simple_list_item_activated_1, parent, false)
        (view.findViewById<View>(android.R.id.text1) as TextView).text = brands!![position].name
        // This is set on every bind, because a recycled view may still carry the activated state
        // of the row it showed before.
        view.isActivated = position == selectedPosition
        return view
    }
}
