package app.ui

import java.util.Calendar
import java.util.GregorianCalendar

/** The number of days of a month (month 1-12) in a year, for the date pickers. */
object MonthDays {
    @JvmStatic
    fun daysInMonth(year: Int, month: Int): Int =
        GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH)

    /** As daysInMonth. */
    @JvmStatic
    fun getDays(year: Int, month: Int): Int = daysInMonth(year, month)
}
