package cn.valririo.www.android_phone_pos.view.quickadapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A row of a QuickAdapter: finds the row's views by id and sets their text and visibility. */
open class QuickViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun <V : View> getView(id: Int): V = itemView.findViewById(id)

    fun setText(id: Int, text: CharSequence?): QuickViewHolder {
        getView<TextView>(id).text = text
        return this
    }

    /** gone: the view takes no room; else it shows. */
    fun setGone(id: Int, gone: Boolean): QuickViewHolder {
        getView<View>(id).visibility = if (gone) View.GONE else View.VISIBLE
        return this
    }

    /** visible: the view shows; else it is invisible, keeping its room. */
    fun setVisible(id: Int, visible: Boolean): QuickViewHolder {
        getView<View>(id).visibility = if (visible) View.VISIBLE else View.INVISIBLE
        return this
    }

    fun setTextRes(id: Int, resId: Int): QuickViewHolder {
        getView<TextView>(id).setText(resId)
        return this
    }

    fun setEnabled(id: Int, enabled: Boolean): QuickViewHolder {
        getView<View>(id).isEnabled = enabled
        return this
    }
}
