package widget

import android.graphics.Paint
import com.bin.david.form.data.column.Column
import com.bin.david.form.data.format.draw.IDrawFormat

/**
 * Sizes a table column to its longest text: maxLengths holds, by column name, the length of the longest cell,
 * and the column is as wide as that many digits (its title is measured apart).
 */
class ColumnFormatter(private val maxLengths: Map<String, Int>) : IDrawFormat<String> {
    override fun measureWidth(column: Column<String>, paint: Paint): Int {
        val length = maxLengths[column.columnName] ?: 0
        return (paint.measureText("0") * length).toInt()
    }
}
