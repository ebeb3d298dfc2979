/*
 * Lists the product tag names and activates only the row whose index selectPosition last stored.
 * Each call to it redraws the list.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.vo.SdkProductTag

/**
 * Left-hand list of the tag check tab: one row per product tag name, the selected row activated.
 */
class MainTagAdapter(context: Context, private val tags: List<SdkProductTag>?) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)
    /**
     * It starts at -1, so no tag is activated before the first selection.
     */
    private var selectedPosition = -1

    fun selectPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    /**
     * Null tags mean no rows, so the !! lookups are only reached when a list is present.
     */
    override fun getCount(): Int = tags?.size ?: 0

    override fun getItem(position: Int): Any = tags!![position]

    override fun getItemId(position: Int): Long = tags!![position].uid

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(android.R.layout.simple_list_item_activated_1, parent, false)
        (view.findViewById<View>(android.R.id.text1) as TextView).text = tags!![position].name
        // This is reset on every bind because recycled views keep their last activated state.
        view.isActivated = position == selectedPosition
        return view
    }
}
