/*
 * Flattens parents into display rows: buildRows turns the parents list and the set of open parent
 * indices into rows. setData, expandAll, collapseAll, notifyChildrenInserted and a parent tap all
 * rebuild the rows and redraw the whole list. View types are split into bands: subclass types are
 * added to PARENT or CHILD, and onCreateViewHolder subtracts them again. The optional footer row
 * shows the load state, and binding it can start the load-more listener.
 */
package cn.valririo.www.android_phone_pos.view.expandablerecyclerview

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.warehouseJob.R

/**
 * A list of parents, each followed by its children while it is open, and at the end (with setShowFooter)
 * a footer row for loading more: when it shows while more can be loaded, the load-more listener runs.
 */
abstract class ExpandableRecyclerAdapter<P : Parent<C>, C, PVH : ParentViewHolder<P, C>, CVH : ChildViewHolder<C>>(
        private var parents: List<P>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds positions in parents, not the items themselves, so which parents are open follows the
     * index when the list changes.
     */
    private val expanded = HashSet<Int>()
    /** Each row: the parent's position and the child's (-1 for the parent's own row). */
    private val rows = ArrayList<IntArray>()
    private var showFooter = false
    private var loadMore: (() -> Unit)? = null
    /** 0 more may come, 1 loading, 2 nothing more, 3 the last load failed. */
    private var loadState = 0

    init {
        // The rows must exist before the first getItemCount, so they are built from the parents
        // given to the constructor.
        buildRows()
    }

    abstract fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): PVH

    abstract fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): CVH

    abstract fun onBindParentViewHolder(parentViewHolder: PVH, parentPosition: Int, parent: P)

    abstract fun onBindChildViewHolder(childViewHolder: CVH, parentPosition: Int, childPosition: Int, child: C)

    open fun getParentViewType(parentPosition: Int): Int = 0

    open fun getChildViewType(parentPosition: Int, childPosition: Int): Int = 0

    fun setShowFooter(show: Boolean) {
        showFooter = show
        notifyDataSetChanged()
    }

    fun setOnLoadMoreListener(listener: () -> Unit) {
        loadMore = listener
    }

    fun loadMoreStart() {
        // Only sets the state and does not redraw, so the footer text stays as it is until
        // something else rebinds it.
        loadState = 1
    }

    fun loadMoreSuccess() {
        loadState = 0
        notifyDataSetChanged()
    }

    fun loadMoreEnd() {
        loadState = 2
        notifyDataSetChanged()
    }

    fun loadMoreFail() {
        loadState = 3
        notifyDataSetChanged()
    }

    /** Shows these parents; reset closes them all. */
    fun setData(list: List<P>, reset: Boolean) {
        // With reset false the open indices are kept, so if the new list is in a different order,
        // whatever parent now sits at an open index shows its children.
        parents = list
        if (reset) {
            expanded.clear()
        }
        buildRows()
        notifyDataSetChanged()
    }

    fun expandAll() {
        for (i in parents.indices) expanded.add(i)
        buildRows()
        notifyDataSetChanged()
    }

    fun collapseAll() {
        expanded.clear()
        buildRows()
        notifyDataSetChanged()
    }

    /** Opens the count parents from parentPosition on (parents added while every one is open). */
    fun notifyChildrenInserted(parentPosition: Int, count: Int) {
        // Example: parentPosition 5 with count 3 opens parents 5, 6 and 7.
        for (i in parentPosition until parentPosition + count) expanded.add(i)
        buildRows()
        notifyDataSetChanged()
    }

    private fun buildRows() {
        rows.clear()
        for (i in parents.indices) {
            rows.add(intArrayOf(i, -1))
            if (expanded.contains(i)) {
                // children() is read only here, so a change to a parent's children shows after the
                // next rebuild.
                for (j in parents[i].children().indices) rows.add(intArrayOf(i, j))
            }
        }
    }

    /**
     * The footer, when shown, is one extra position after the last row.
     */
    override fun getItemCount(): Int = rows.size + if (showFooter) 1 else 0

    override fun getItemViewType(position: Int): Int {
        if (position >= rows.size) return FOOTER
        val row = rows[position]
        // Example: parent type 0 becomes 1000, and child type 2 becomes 3002.
        return if (row[1] < 0) PARENT + getParentViewType(row[0]) else CHILD + getChildViewType(row[0], row[1])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType >= FOOTER -> object : RecyclerView.ViewHolder(TextView(parent.context)) {}
            // Everything from 2000 up to 4999 counts as a child row. A type of 3002 gives the
            // subclass child type 2, and subclass parent types have to stay below 1000.
            viewType >= CHILD - 1000 -> onCreateChildViewHolder(parent, viewType - CHILD)
            else -> onCreateParentViewHolder(parent, viewType - PARENT)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position >= rows.size) {
            val footer = holder.itemView as TextView
            footer.setText(when (loadState) {
                2 -> R.string.load_more_end
                3 -> R.string.load_more_fail
                else -> R.string.loading
            })
            // A tap on the footer retries only after loadMoreFail has set state 3.
            footer.setOnClickListener { if (loadState == 3) startLoadMore() }
            // startLoadMore sets state 1 before calling the listener, so rebinding the footer does
            // not start a second load until loadMoreSuccess returns the state to 0. An empty list
            // starts no load.
            if (loadState == 0 && rows.isNotEmpty()) startLoadMore()
            return
        }
        val row = rows[position]
        val p = parents[row[0]]
        if (row[1] < 0) {
            val parentHolder = holder as PVH
            // Holders are reused, so the open flag is set from the expanded set on every bind.
            parentHolder.isExpanded = expanded.contains(row[0])
            // The holder's position is read at tap time, so the right parent is found even after
            // the rows have shifted.
            parentHolder.toggle = {
                it.isExpanded = !it.isExpanded
                toggle(it.bindingAdapterPosition)
            }
            parentHolder.itemView.setOnClickListener { if (parentHolder.shouldToggleOnItemClick()) parentHolder.onClick(it) }
            onBindParentViewHolder(parentHolder, row[0], p)
        } else {
            onBindChildViewHolder(holder as CVH, row[0], row[1], p.children()[row[1]])
        }
    }

    private fun startLoadMore() {
        loadState = 1
        loadMore?.invoke()
    }

    private fun toggle(position: Int) {
        // Drops NO_POSITION (-1), which a holder has while it is being removed.
        if (position < 0 || position >= rows.size) return
        val parentPosition = rows[position][0]
        // If the parent was not open, remove returns false and the parent is added instead, so one
        // call switches it either way.
        if (!expanded.remove(parentPosition)) expanded.add(parentPosition)
        buildRows()
        notifyDataSetChanged()
    }

    private companion object {
        const val PARENT = 1000
        const val CHILD = 3000
        const val FOOTER = 5000
    }
}
