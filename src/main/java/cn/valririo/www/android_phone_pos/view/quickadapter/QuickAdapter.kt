/*
 * Keeps its own copy of the items and binds each row through the subclass's convert. After the
 * items it can add one row that holds all footer views in a vertical LinearLayout. While there are
 * no items and an empty layout is set, that layout is the only row. Row and child-view click
 * listeners are attached once, when a holder is created, and look up the position only at tap
 * time.
 */
package cn.valririo.www.android_phone_pos.view.quickadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over one row layout: each item is bound in convert; footer views follow the items.
 */
abstract class QuickAdapter<T, VH : QuickViewHolder>(private val layoutResId: Int) : RecyclerView.Adapter<QuickViewHolder>() {
    private val items = ArrayList<T>()
    /**
     * One container for every footer view, built by the first addFooterView and handed out as the
     * footer row's view.
     */
    private var footerLayout: LinearLayout? = null
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemChildClickListener: listener.OnItemChildClickListener? = null
    /**
     * The set drops duplicate ids and keeps them in the order they were added.
     */
    private val childClickViewIds = LinkedHashSet<Int>()
    private var emptyLayoutResId = 0

    /** The items shown. */
    val data: List<T>
        get() = items

    protected abstract fun convert(holder: VH, item: T)

    /** The list shown from now on (a copy of it). */
    fun setList(list: Collection<T>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T = items[position]

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    /** The row's child views whose taps go to the item-child click listener. */
    fun addChildClickViewIds(vararg viewIds: Int) {
        // Only rows created after this call get listeners for these ids, because the listeners are
        // attached in onCreateViewHolder.
        childClickViewIds.addAll(viewIds.toList())
    }

    fun setOnItemChildClickListener(listener: listener.OnItemChildClickListener?) {
        onItemChildClickListener = listener
    }

    fun hasFooterLayout(): Boolean = (footerLayout?.childCount ?: 0) > 0

    fun addFooterView(view: View) {
        val footer = footerLayout ?: LinearLayout(view.context).also {
            it.orientation = LinearLayout.VERTICAL
            it.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            footerLayout = it
        }
        footer.addView(view)
        notifyDataSetChanged()
    }

    fun removeAllFooterView() {
        footerLayout?.removeAllViews()
        notifyDataSetChanged()
    }

    /**
     * With no items, an empty layout and a footer, the count is 1, and that row shows the empty
     * layout rather than the footer.
     */
    override fun getItemCount(): Int = items.size + if (hasFooterLayout() || showsEmpty()) 1 else 0

    /**
     * Example: with 3 items and a footer, positions 0 to 2 have type 0 and position 3 has FOOTER.
     */
    override fun getItemViewType(position: Int): Int = if (showsEmpty()) EMPTY else if (position < items.size) 0 else FOOTER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickViewHolder {
        if (viewType == EMPTY) return QuickViewHolder(LayoutInflater.from(parent.context).inflate(emptyLayoutResId, parent, false))
        if (viewType == FOOTER) {
            (footerLayout!!.parent as? ViewGroup)?.removeView(footerLayout)
            return QuickViewHolder(footerLayout!!)
        }
        val holder = QuickViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))
        holder.itemView.setOnClickListener { view ->
            val position = holder.bindingAdapterPosition
            // A tap is dropped while the position is NO_POSITION, for example while the row is
            // being removed.
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(this, view, position)
        }
        for (id in childClickViewIds) {
            holder.itemView.findViewById<View>(id)?.setOnClickListener { view ->
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onItemChildClickListener?.onItemChildClick(this, view, position)
            }
        }
        return holder
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int) {
        // Footer and empty rows have nothing to bind.
        if (position < items.size) convert(holder as VH, items[position])
    }

    fun hasEmptyView(): Boolean = emptyLayoutResId != 0

    /** The layout shown in place of the list while it has no items. */
    fun setEmptyView(layoutResId: Int) {
        emptyLayoutResId = layoutResId
        notifyDataSetChanged()
    }

    private fun showsEmpty(): Boolean = items.isEmpty() && hasEmptyView()

    private companion object {
        // Large values keep the footer and empty types apart from the item row type 0.
        const val FOOTER = 0x10000111
        const val EMPTY = 0x10000555
    }
}
