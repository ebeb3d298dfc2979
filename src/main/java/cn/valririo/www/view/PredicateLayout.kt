/*
 * Flows children into rows like a tag cloud. onMeasure and onLayout walk the non-GONE children in
 * the same order with the same wrap rule, so each child is placed where its size was counted.
 * onMeasure also counts the rows into lines, but adds height only for rows up to maxLines. Later
 * rows are still laid out, below the measured height.
 */
package cn.valririo.www.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/** Lays its children out left to right and starts a new line where one no longer fits (tags). */
class PredicateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {
    /**
     * Gap in pixels between children on a line and between lines: 6 dp, e.g. 12 px at density 2.
     */
    private val spacing = (6 * resources.displayMetrics.density).toInt()
    private var maxLines = Int.MAX_VALUE

    /** How many lines the children take (all of them, also those past the most shown). */
    var lines = 0
        private set

    /** Shows at most this many lines; the children past them are cut off. */
    fun setMaxLines(maxLines: Int) {
        this.maxLines = maxLines
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        var shownHeight = 0
        lines = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // A child may be at most the inner width wide and as tall as it wants, so no child is
            // measured wider than a line.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            // x > 0 keeps a too-wide child on the first spot of a line rather than leaving an
            // empty line. Example: width 100, children 60 and 50, spacing 12: the second starts at
            // 72, 72 + 50 > 100, so it wraps.
            if (x > 0 && x + child.measuredWidth > width) {
                x = 0
                y += lineHeight + spacing
                lineHeight = 0
            }
            if (x == 0) lines++
            x += child.measuredWidth + spacing
            lineHeight = maxOf(lineHeight, child.measuredHeight)
            // Rows past maxLines leave shownHeight as it was, so they add no height.
            if (lines <= maxLines) shownHeight = y + lineHeight
        }
        // Width is always the full given size; resolveSize keeps the height within an AT_MOST or
        // EXACTLY limit.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
            resolveSize(shownHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Must match the inner width and spacing used in onMeasure, or children would wrap at
        // other points than were measured.
        val width = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            if (x > 0 && x + child.measuredWidth > width) {
                x = 0
                y += lineHeight + spacing
                lineHeight = 0
            }
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            x += child.measuredWidth + spacing
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }
}
