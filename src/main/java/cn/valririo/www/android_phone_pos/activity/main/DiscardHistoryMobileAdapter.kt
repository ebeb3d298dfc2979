package cn.valririo.www.android_phone_pos.activity.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.DiscardHistory

/**
 * The recorded discards of the discard history, one row each: when, its state, and its lines
 * (name, quantity and unit, reason).
 */
class DiscardHistoryMobileAdapter(
    private val context: Context,
    private var histories: List<DiscardHistory>
) : RecyclerView.Adapter<DiscardHistoryMobileAdapter.Holder>() {
    private var loading = false
    private var hasMore = false

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val timeTv: TextView = view.findViewById<TextView>(R.id.time_tv)!!
        val statusTv: TextView = view.findViewById<TextView>(R.id.status_tv)!!
        val itemsTv: TextView = view.findViewById<TextView>(R.id.items_tv)!!
    }

    /** While a further page is loading. */
    fun setLoadingState(loading: Boolean) {
        this.loading = loading
    }

    /** Shows these discards (the whole list so far); hasMore tells whether more pages follow. */
    fun updateData(histories: List<DiscardHistory>, hasMore: Boolean, refresh: Boolean) {
        this.histories = histories
        this.hasMore = hasMore
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = histories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.adapter_discard_history_mobile, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val history = histories[position]
        holder.timeTv.text = history.createdDateTime ?: ""
        holder.statusTv.setText(if (history.status == 0) R.string.discard_status_waiting else R.string.discard_status_done)
        val lines = StringBuilder()
        history.items?.forEach { item ->
            if (lines.isNotEmpty()) lines.append('\n')
            lines.append(item.name ?: "").append(" x").append(NumberUtil2.formatNumber(item.quantity))
            if (!item.unit.isNullOrEmpty()) lines.append(' ').append(item.unit)
            if (!item.reason.isNullOrEmpty()) lines.append(" (").append(item.reason).append(')')
        }
        holder.itemsTv.text = lines.toString()
        // A discard opens for a change or a revoke; the list reloads on its RESULT_OK (request 6666).
        holder.itemView.setOnClickListener {
            (context as android.app.Activity).startActivityForResult(
                android.content.Intent(context, DiscardHistoryModifyActivity::class.java).putExtra("DiscardHistory", history), 6666
            )
        }
    }
}
