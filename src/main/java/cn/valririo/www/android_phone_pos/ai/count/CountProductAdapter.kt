/*
 * Shows the counted products, and the − and + buttons change their counts. The products list is
 * the caller's own and change edits its items in place. paintByClass is keyed by barcode, so each
 * dot takes the colour of its class. After each change the row is redrawn and the listener is told
 * which product changed.
 */
package cn.valririo.www.android_phone_pos.ai.count

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import java.math.BigDecimal

/**
 * The products a counting found, a cell each: a dot of its class's colour, its name (the barcode
 * while the product is unknown) and its count, which − and + change.
 */
class CountProductAdapter(
    context: Context,
    private val products: List<Product>,
    private val paintByClass: Map<String, Paint>,
    private val listener: OnProductChangeListener
) : RecyclerView.Adapter<CountProductAdapter.Holder>() {

    private val inflater = LayoutInflater.from(context)

    interface OnProductChangeListener {
        fun onChange(position: Int, sdkProduct: Product)
    }

    /** Space around each cell. */
    class Decoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Raw pixels, 8 on each side.
            outRect.set(8, 8, 8, 8)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val dot: View = view.findViewById(R.id.dot_v)
        val name: TextView = view.findViewById(R.id.name_tv)
        val qty: TextView = view.findViewById(R.id.qty_tv)
        val minus: View = view.findViewById(R.id.minus_btn)
        val plus: View = view.findViewById(R.id.plus_btn)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(inflater.inflate(R.layout.adapter_count_product, parent, false))

    override fun getItemCount() = products.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val product = products[position]
        val sdkProduct = product.sdkProduct
        // The colour is looked up by barcode; a product with no paint gets grey.
        holder.dot.setBackgroundColor(paintByClass[sdkProduct.barcode]?.color ?: Color.GRAY)
        // A uid of -1 marks a product not yet known, which is shown by its barcode.
        holder.name.text = if (sdkProduct.uid == -1L) sdkProduct.barcode else sdkProduct.name
        holder.qty.text = product.qty.toPlainString()
        // The position is read when the button is tapped, not when the row was bound, so it still
        // points at the right item after rows move.
        holder.minus.setOnClickListener { change(holder.bindingAdapterPosition, BigDecimal.ONE.negate()) }
        holder.plus.setOnClickListener { change(holder.bindingAdapterPosition, BigDecimal.ONE) }
    }

    /** The count goes up or down by one, never below zero. */
    private fun change(position: Int, step: BigDecimal) {
        val product = products[position]
        // For example, a count of 0 minus one gives −1, and max raises it back to 0; 0.5 minus one
        // also ends at 0.
        product.qty = product.qty.add(step).max(BigDecimal.ZERO)
        notifyItemChanged(position)
        // Runs after the row is redrawn, and passes the same product object that was just changed.
        listener.onChange(position, product)
    }
}
