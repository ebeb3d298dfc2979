/*
 * Turns a map from refund time to returned items into an expandable list. Each map entry becomes a
 * group headed by its key, and its items become the children, showing the name, "x" with the
 * quantity, and the refund amount. Groups follow the map's iteration order.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.util.NumberUtil2

/**
 * The dishes returned from a table's order, grouped by when they were returned: each group's
 * title is the time, each row a dish with the quantity returned and its amount.
 */
class RefundOrderItemAdapter(
    private val context: Context,
    refundItems: Map<String, List<PendingOrderRefundItem>>?,
) : BaseExpandableListAdapter() {

    /**
     * The map is flattened once into a list of pairs so groups can be indexed by position. A null
     * map yields no groups, and changes made to the map after construction are not seen.
     */
    private val groups: List<Pair<String, List<PendingOrderRefundItem>>> = refundItems.orEmpty().toList()

    override fun getGroupCount() = groups.size

    override fun getChildrenCount(groupPosition: Int) = groups[groupPosition].second.size

    override fun getGroup(groupPosition: Int) = groups[groupPosition].first

    override fun getChild(groupPosition: Int, childPosition: Int) = groups[groupPosition].second[childPosition]

    /**
     * Ids are positions, not item keys, and hasStableIds returns false to match.
     */
    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()

    override fun hasStableIds() = false

    /**
     * Rows are display only, so tapping one selects nothing.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = false

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.adapter_chinese_food_order_detail_title, parent, false)
        view.findViewById<TextView>(R.id.info_tv).text = groups[groupPosition].first
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.adapter_chinese_food_order_detail_product, parent, false)
        val item = getChild(groupPosition, childPosition)
        view.findViewById<TextView>(R.id.name_tv).text = item.productName
        // The quantity goes through formatNumber and the amount through formatMoney, each with its
        // own formatting.
        view.findViewById<TextView>(R.id.qty_tv).text = "x" + NumberUtil2.formatNumber(item.refundQuantity)
        view.findViewById<TextView>(R.id.plu_subtotal_tv).text = NumberUtil2.formatMoney(item.refundAmount)
        return view
    }
}
