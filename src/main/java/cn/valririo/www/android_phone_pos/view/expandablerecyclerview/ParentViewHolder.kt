package cn.valririo.www.android_phone_pos.view.expandablerecyclerview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The row of a parent item: a tap opens or closes its children unless shouldToggleOnItemClick says no. */
open class ParentViewHolder<P : Parent<C>, C>(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    internal var toggle: ((ParentViewHolder<P, C>) -> Unit)? = null

    /** Whether the parent's children are shown. */
    var isExpanded = false
        internal set

    open fun shouldToggleOnItemClick(): Boolean = true

    /** Opens or closes the children. */
    override fun onClick(v: View?) {
        toggle?.invoke(this)
    }
}
