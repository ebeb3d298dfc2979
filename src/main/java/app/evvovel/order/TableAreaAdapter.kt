/*
 * Feeds an expandable list with the dining areas as groups and each area's tables as children,
 * both drawn with the platform's simple row layouts. setSelectedTables keeps only the chosen
 * tables' uids, and getChildView checks a row when its table's uid is among them. Rows already
 * drawn keep their old check until they are bound again. Group and child ids are the area and
 * table uids.
 */
package app.evvovel.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckedTextView
import android.widget.TextView
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkRestaurantTable

/**
 * The store's dining areas, each a group of its tables; a table among the selected ones (by uid)
 * shows checked.
 */
class TableAreaAdapter(private val context: Context, private val areas: List<SdkRestaurantArea>) :
    BaseExpandableListAdapter() {

    /**
     * Uids rather than table objects, so a table matches even when the list given holds other
     * instances of it; empty means nothing is checked.
     */
    private var selectedUids: Set<Long> = emptySet()

    fun setSelectedTables(tables: List<SdkRestaurantTable>?) {
        // A null list clears the selection; duplicate uids collapse into one.
        selectedUids = tables?.map { it.uid }?.toSet() ?: emptySet()
    }

    override fun getGroupCount(): Int = areas.size

    /**
     * An area whose table list is null counts as having no tables.
     */
    override fun getChildrenCount(groupPosition: Int): Int = areas[groupPosition].sdkRestaurantTables?.size ?: 0

    override fun getGroup(groupPosition: Int): SdkRestaurantArea = areas[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): SdkRestaurantTable =
        areas[groupPosition].sdkRestaurantTables[childPosition]

    override fun getGroupId(groupPosition: Int): Long = areas[groupPosition].uid

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = getChild(groupPosition, childPosition).uid

    override fun hasStableIds(): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        // The cast holds because this built-in layout's root is a TextView; recycled views are
        // reused unchanged.
        val view = convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false)
        (view as TextView).text = areas[groupPosition].name
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false)
        val table = getChild(groupPosition, childPosition)
        (view as CheckedTextView).text = table.name
        // Set on every bind, since a recycled row may still carry another table's check.
        view.isChecked = selectedUids.contains(table.uid)
        return view
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true
}
