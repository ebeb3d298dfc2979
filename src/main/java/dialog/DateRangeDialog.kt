/*
 * Shows two stacked date pickers in a dialog, each set from the given time in the default time
 * zone. OK reads each picker back as that day's local midnight and hands the pair on in order, so
 * a range picked backwards still arrives start-first. Cancel closes the dialog without calling
 * onPicked.
 */
package dialog

import android.app.AlertDialog
import android.content.Context
import android.widget.DatePicker
import android.widget.LinearLayout
import cn.valririo.www.android_phone_pos.warehouseJob.R
import java.util.Calendar

/**
 * Picks a date range: the first date, the last date (the start of each day, in ms); OK hands them
 * to onPicked, the earlier one first.
 */
class DateRangeDialog(
    private val context: Context,
    private val startMillis: Long,
    private val endMillis: Long,
    private val onPicked: (Long, Long) -> Unit
) {
    fun show() {
        val startPicker = DatePicker(context)
        val endPicker = DatePicker(context)
        init(startPicker, startMillis)
        init(endPicker, endMillis)
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.addView(startPicker)
        content.addView(endPicker)
        AlertDialog.Builder(context)
            .setTitle(R.string.date_range_title)
            .setView(content)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val start = millisOf(startPicker)
                val end = millisOf(endPicker)
                // minOf and maxOf swap a backwards pick: a start of 10 March and an end of 2 March
                // give (2 March, 10 March).
                onPicked(minOf(start, end), maxOf(start, end))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun init(picker: DatePicker, millis: Long) {
        val cal = Calendar.getInstance()
        cal.timeInMillis = millis
        picker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
    }

    private fun millisOf(picker: DatePicker): Long {
        val cal = Calendar.getInstance()
        // clear() drops the time of day, so the result is local midnight; without it the hour and
        // minute of the call would remain in the result.
        cal.clear()
        cal.set(picker.year, picker.month, picker.dayOfMonth)
        return cal.timeInMillis
    }
}
