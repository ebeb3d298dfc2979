package cn.valririo.www.android_phone_pos.view.expandablerecyclerview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The row of a child item. */
open class ChildViewHolder<C>(itemView: View) : RecyclerView.ViewHolder(itemView)
