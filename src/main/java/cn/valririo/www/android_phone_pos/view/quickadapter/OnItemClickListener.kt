package cn.valririo.www.android_phone_pos.view.quickadapter

import android.view.View

/** A tap on a QuickAdapter's row (its view and position in the list). */
fun interface OnItemClickListener {
    fun onItemClick(adapter: QuickAdapter<*, *>, view: View, position: Int)
}
