package cn.valririo.www.android_phone_pos.view.quickadapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A row of a QuickAdapter: its views found by id. */
open class QuickViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun setText(viewId: Int, text: CharSequence?): QuickViewHolder {
        itemView.findViewById<TextView>(viewId).text = text
        return this
    }
}
