package cn.valririo.www.android_phone_pos.view.quickadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over items of type T, each row inflated from layoutRes and filled by convert;
 * footer views follow the rows.
 */
abstract class QuickAdapter<T, VH : QuickViewHolder>(private val layoutRes: Int) : RecyclerView.Adapter<QuickViewHolder>() {
    private val items = ArrayList<T>()
    private var footer: LinearLayout? = null

    protected abstract fun convert(holder: VH, item: T)

    /** Shows these items instead of the current ones. */
    fun setList(list: Collection<T>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun addFooterView(view: View) {
        val box = footer ?: LinearLayout(view.context).also {
            it.orientation = LinearLayout.VERTICAL
            it.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            footer = it
        }
        box.addView(view)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size + if (footer == null) 0 else 1

    override fun getItemViewType(position: Int): Int = if (position < items.size) 0 else FOOTER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickViewHolder =
        QuickViewHolder(if (viewType == FOOTER) footer!! else LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int) {
        if (position < items.size) convert(holder as VH, items[position])
    }

    private companion object {
        const val FOOTER = 0x10000555
    }
}
