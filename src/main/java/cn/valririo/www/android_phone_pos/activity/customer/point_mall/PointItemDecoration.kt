package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.ResourceUtil

/** Spaces the points mall's rows; a row hidden for a missing product (tag View.GONE) takes none. */
class PointItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = if (view.tag == View.GONE) 0 else ResourceUtil.dpToPx(8)
    }
}
