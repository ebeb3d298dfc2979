package cn.valririo.www.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ExpandableListView

/** An expandable list that is as tall as all its rows, for lists inside a scrolling page. */
class StaticExpandableListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ExpandableListView(context, attrs, defStyle) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val expanded = View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expanded)
        layoutParams?.height = measuredHeight
    }
}
