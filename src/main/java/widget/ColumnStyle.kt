/*
 * Measures and draws a column title as a name with an optional icon, and centres the pair in the
 * title cell. Subclasses supply the Context that loads the drawable and the resource for each
 * column. Both measureWidth and draw add imageWidth plus drawPadding only when that resource is
 * nonzero, so the measured width matches the drawn one.
 */
package widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import androidx.core.content.ContextCompat
import com.bin.david.form.data.column.Column
import com.bin.david.form.data.format.title.ITitleDrawFormat

/**
 * Draws a table column's title with an icon (drawableFor: a drawable resource, 0 for none) of imageWidth x
 * imageHeight beside its name, drawPadding apart; direction 0 puts the icon left of the name, else right.
 */
abstract class ColumnStyle(
    private val imageWidth: Int,
    private val imageHeight: Int,
    private val direction: Int,
    private val drawPadding: Int
) : ITitleDrawFormat {

    abstract fun context(): Context

    abstract fun drawableFor(col: Column<*>): Int

    override fun measureWidth(column: Column<*>, paint: Paint): Int {
        val text = paint.measureText(column.columnName ?: "").toInt()
        return if (drawableFor(column) == 0) text else text + imageWidth + drawPadding
    }

    override fun draw(canvas: Canvas, column: Column<*>, rect: Rect, paint: Paint) {
        val name = column.columnName ?: ""
        val res = drawableFor(column)
        val textWidth = paint.measureText(name)
        val total = if (res == 0) textWidth else textWidth + imageWidth + drawPadding
        // This is the left edge of the name-plus-icon group: a cell centred at 50 with a 40-wide
        // group starts at 30.
        var x = rect.centerX() - total / 2
        val baseline = rect.centerY() - (paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2
        if (res != 0) {
            val drawable = ContextCompat.getDrawable(context(), res)
            val iconLeft = if (direction == 0) x.toInt() else (x + textWidth + drawPadding).toInt()
            val iconTop = rect.centerY() - imageHeight / 2
            drawable?.setBounds(iconLeft, iconTop, iconLeft + imageWidth, iconTop + imageHeight)
            drawable?.draw(canvas)
            // With the icon on the left, the text moves past it. With the icon on the right, the
            // text keeps the group's left edge and the icon follows it.
            if (direction == 0) x += imageWidth + drawPadding
        }
        canvas.drawText(name, x, baseline, paint)
    }
}
