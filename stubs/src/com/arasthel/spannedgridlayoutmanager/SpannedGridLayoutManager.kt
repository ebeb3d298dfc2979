// Stand-in for the SpannedGridLayoutManager library (com.arasthel.spannedgridlayoutmanager), which no
// registry serves: a grid of `spans` columns whose items take SpanSize(columns, rows) cells of
// itemHeight each, placed row by row in the first free cells. Only the members the app calls.
package com.arasthel.spannedgridlayoutmanager

import androidx.recyclerview.widget.RecyclerView

/**
 * Packs each item's SpanSize into the first free cells, scanning rows from the top, and lays out
 * every item in one pass. Unlike the library, HORIZONTAL orientation here still fills rows
 * downward and never scrolls, because this stub only offers vertical scrolling.
 */
class SpanSize(val width: Int, val height: Int)

class SpannedGridLayoutManager(val orientation: Orientation, val spans: Int) : RecyclerView.LayoutManager() {
    enum class Orientation { VERTICAL, HORIZONTAL }

    fun interface SpanSizeLookup {
        fun getSpanSize(position: Int): SpanSize
    }

    var spanSizeLookup: SpanSizeLookup? = null
    var itemHeight: Int = 0
    var isScrollEnabled: Boolean = true

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun canScrollVertically(): Boolean = isScrollEnabled && orientation == Orientation.VERTICAL

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val cellWidth = if (spans > 0) (width - paddingLeft - paddingRight) / spans else 0
        val taken = ArrayList<BooleanArray>()
        for (position in 0 until state.itemCount) {
            val size = spanSizeLookup?.getSpanSize(position) ?: SpanSize(1, 1)
            val w = size.width.coerceIn(1, spans)
            var row = 0
            var col = 0
            search@ while (true) {
                while (taken.size < row + size.height) taken.add(BooleanArray(spans))
                for (c in 0..spans - w) {
                    if ((row until row + size.height).all { r -> (c until c + w).none { taken[r][it] } }) {
                        col = c
                        break@search
                    }
                }
                row++
            }
            for (r in row until row + size.height) for (c in col until col + w) taken[r][c] = true
            val view = recycler.getViewForPosition(position)
            addView(view)
            val left = paddingLeft + col * cellWidth
            val top = paddingTop + row * itemHeight
            measureChildWithMargins(view, width - w * cellWidth, height - size.height * itemHeight)
            layoutDecorated(view, left, top, left + w * cellWidth, top + size.height * itemHeight)
        }
    }
}
