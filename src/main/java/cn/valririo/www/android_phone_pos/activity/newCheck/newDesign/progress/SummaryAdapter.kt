/*
 * Turns the five counts passed in into fixed label and number rows: row maps a position to a
 * string resource and quantity, getCount limits positions to five grouped rows or three plain
 * ones, and getView binds that pair into a recycled or new row view.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

/**
 * The rows of a committed plan's summary (SubCommittedProjectActivity). Grouped: counted as their
 * stock, above it, below it, not counted, added while the plan ran; else counted, not counted, added.
 */
class SummaryAdapter(
    context: Context, private val grouped: Boolean, private val counted: Long, private val more: Long,
    private val less: Long, private val lack: Long, private val added: Long,
) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)

    private fun row(position: Int): Pair<Int, Long> = if (grouped) {
        when (position) {
            // The equal-to-stock count is derived from the total counted minus those above and
            // below; for counted 10, more 3 and less 2 it shows 5.
            0 -> Pair(R.string.stock_check_equals, counted - more - less)
            1 -> Pair(R.string.stock_check_more, more)
            2 -> Pair(R.string.stock_check_less, less)
            3 -> Pair(R.string.stock_check_lack, lack)
            else -> Pair(R.string.stock_check_add, added)
        }
    } else {
        when (position) {
            0 -> Pair(R.string.this_check_total_num, counted)
            1 -> Pair(R.string.stock_check_lack, lack)
            else -> Pair(R.string.stock_check_add, added)
        }
    }

    override fun getCount(): Int = if (grouped) 5 else 3

    override fun getItem(position: Int): Any = position

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is reused as it is, since every row uses the same layout and both texts
        // are overwritten below.
        val view = convertView ?: inflater.inflate(R.layout.adapter_ctg_check_ctg_status, parent, false)
        val (name, qty) = row(position)
        view.findViewById<TextView>(R.id.name_tv).setText(name)
        view.findViewById<TextView>(R.id.qty_tv).text = qty.toString()
        return view
    }
}
