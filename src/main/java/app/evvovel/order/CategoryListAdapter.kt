/*
 * Builds one row per category from the given list, showing its name, a subcategory count looked up
 * by the category's uid, and an activated state for the single selected position. Calling
 * setSelectedPosition stores the index and redraws every row so that the mark moves.
 */
package app.evvovel.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.vo.SdkCategoryOption

/**
 * The category column of the table service's screens: one row a category, the picked one marked, and the
 * number of subcategories beside a category that has them (a tap opens them).
 */
class CategoryListAdapter(
    context: Context,
    private val categories: List<SdkCategoryOption>,
    private val subcategories: Map<Long, List<SdkCategoryOption>>
) : BaseAdapter() {

    private val inflater = LayoutInflater.from(context)
    /**
     * With -1 no row position can match, so no row is activated until a selection is set.
     */
    private var selectedPosition = -1

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun getCount(): Int = categories.size

    override fun getItem(position: Int): Any = categories[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row keeps its old text, visibility and activation, so each of these is set
        // again on every call.
        val view = convertView ?: inflater.inflate(R.layout.adapter_main_ctg, parent, false)
        val category = categories[position].sdkCategory
        view.findViewById<TextView>(R.id.name_tv).text = category.name
        val children = subcategories[category.uid]
        val numTv = view.findViewById<TextView>(R.id.num_tv)
        // The count is hidden both when the uid has no map entry and when its list is empty; a
        // list of 3 shows "3".
        numTv.visibility = if (children.isNullOrEmpty()) View.GONE else View.VISIBLE
        numTv.text = children?.size?.toString() ?: ""
        view.isActivated = position == selectedPosition
        return view
    }
}
