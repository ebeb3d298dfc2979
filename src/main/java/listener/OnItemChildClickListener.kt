package listener

import android.view.View
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickAdapter

/** A tap on one of a QuickAdapter row's child views named with addChildClickViewIds (the view, the row's position). */
fun interface OnItemChildClickListener {
    fun onItemChildClick(adapter: QuickAdapter<*, *>, view: View, position: Int)
}
