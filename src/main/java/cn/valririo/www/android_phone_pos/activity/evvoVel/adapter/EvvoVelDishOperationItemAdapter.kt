/*
 * Keeps a selected quantity for each order row in one map, which binding and the click handlers
 * share. Binding reads the map to draw the check mark and the quantity text. Each tap or step
 * writes the map and then calls changed, which redraws that row and calls onSelectChangeListener.
 * totalQty gives each row's cap, and selectAll rewrites the whole map at once.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel.adapter

import android.content.Context
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.JsonUtil2
import cn.valririo.www.vo.TicketItemStandardPackage
import java.math.BigDecimal

/**
 * The rows of a table's order to pick dishes from: a tap selects a row's whole quantity (or hands
 * the row to [onItemClickListener] where one is set), a second tap clears it; with [qtyEditable]
 * the selected quantity is stepped by one between nothing and the row's quantity. The selected
 * quantities are kept in [selectedQtyMap] under each row's group key.
 */
open class EvvoVelDishOperationItemAdapter(
    private val context: Context,
    private val items: List<EvvoVelGroupOrderItem>,
    private val qtyEditable: Boolean
) : RecyclerView.Adapter<EvvoVelDishOperationItemAdapter.Holder>() {

    /**
     * Keyed by EvvoVelGroupOrderItem.groupKey, and a missing key means the row is not selected.
     * Rows that share a key therefore share one selection.
     */
    var selectedQtyMap: LongSparseArray<BigDecimal> = LongSparseArray()
    /**
     * Called after every change of the selection, selectAll included.
     */
    var onSelectChangeListener: (() -> Unit)? = null
    var onItemClickListener: ((Int, EvvoVelGroupOrderItem) -> Unit)? = null
    /** The dish the screen was opened for (0: none); its row is marked. */
    var singleGiftDishUid: Long = 0

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /** A row's whole quantity: its dish's, or for a combo the number of combos. */
    private fun totalQty(item: EvvoVelGroupOrderItem): BigDecimal {
        /**
         * A single-line row's cap is its quantity. Otherwise the row must hold at least one combo
         * line, and the first line decides: without standardPackage JSON the cap is its
         * promotionComboGroupQuantity, else the qty parsed from that JSON. For example, a package
         * of qty 2 caps the row at 2.
         */
        item.pendingOrderItem?.let { return it.quantity }
        val first = item.pendingOrderItems!![0]
        return if (first.standardPackage.isNullOrEmpty()) {
            first.promotionComboGroupQuantity
        } else {
            JsonUtil2.getGson().fromJson(first.standardPackage, TicketItemStandardPackage::class.java).qty
        }
    }

    fun selectAll(all: Boolean) {
        // Cleared first, so selectAll(false) leaves nothing selected, and selectAll(true) replaces
        // any partial quantities with each row's whole one.
        selectedQtyMap.clear()
        if (all) {
            items.forEach { selectedQtyMap.put(it.groupKey, totalQty(it)) }
        }
        notifyDataSetChanged()
        onSelectChangeListener?.invoke()
    }

    private fun changed(position: Int) {
        notifyItemChanged(position)
        onSelectChangeListener?.invoke()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.adapter_chinese_food_dish_operation, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        val total = totalQty(item)
        val selected = selectedQtyMap.get(item.groupKey)
        view.findViewById<TextView>(R.id.name_tv).text = item.pendingOrderItem?.productName
            ?: item.pendingOrderItems!!.joinToString(", ") { it.productName ?: "" }
        // An unselected row shows just its total; a selected one shows selected/total, for example
        // 1/3.
        view.findViewById<TextView>(R.id.qty_tv).text = if (selected == null) {
            DecimalUtil.formatQty(total)
        } else {
            "${DecimalUtil.formatQty(selected)}/${DecimalUtil.formatQty(total)}"
        }
        view.findViewById<View>(R.id.check_iv).isActivated = selected != null
        // 0 marks no row, and only a single-line row can match the dish uid.
        view.isSelected = singleGiftDishUid != 0L && item.pendingOrderItem?.uid == singleGiftDishUid
        view.findViewById<View>(R.id.subtract_iv).visibility = if (qtyEditable) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.add_iv).visibility = if (qtyEditable) View.VISIBLE else View.GONE
        view.setOnClickListener {
            val listener = onItemClickListener
            if (listener != null) {
                listener(holder.adapterPosition, item)
            } else {
                // A tap toggles: an unselected row jumps to its whole quantity, and a selected row
                // is cleared whatever its quantity.
                if (selectedQtyMap.get(item.groupKey) == null) {
                    selectedQtyMap.put(item.groupKey, total)
                } else {
                    selectedQtyMap.remove(item.groupKey)
                }
                changed(holder.adapterPosition)
            }
        }
        view.findViewById<View>(R.id.subtract_iv).setOnClickListener {
            // Stepping down from 1 gives 0, and from unselected gives -1; both remove the key, so
            // a row is never kept at zero.
            val qty = (selectedQtyMap.get(item.groupKey) ?: BigDecimal.ZERO).subtract(BigDecimal.ONE)
            if (qty.signum() > 0) {
                selectedQtyMap.put(item.groupKey, qty)
            } else {
                selectedQtyMap.remove(item.groupKey)
            }
            changed(holder.adapterPosition)
        }
        view.findViewById<View>(R.id.add_iv).setOnClickListener {
            // Stepping up starts an unselected row at 1 and stops at the cap: with a total of 3, a
            // selection of 3 plus 1 is held back to 3.
            val qty = (selectedQtyMap.get(item.groupKey) ?: BigDecimal.ZERO).add(BigDecimal.ONE).min(total)
            selectedQtyMap.put(item.groupKey, qty)
            changed(holder.adapterPosition)
        }
    }
}
