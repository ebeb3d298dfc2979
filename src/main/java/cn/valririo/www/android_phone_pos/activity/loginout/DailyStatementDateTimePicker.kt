/*
 * Shows a pop-up where the user picks a start and an end time, each as a year, month, day and hour
 * on four NumberPickers, and returns both to the caller. onCreate reads the default times and the
 * allowed date bounds from intent extras, parses them into the fields, sets the year bounds,
 * attaches the change listeners and then pushes the initial values into the pickers. A year change
 * narrows the month picker's range and then calls adjustDayRange, and a month change calls
 * adjustDayRange directly. Every handler ends in updateChoseInfo, which redraws the summary line.
 * The OK button reads the pickers through getDateTimeStr, checks the order and span of the two
 * times, and finishes with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.loginout

import app.ui.setValueWithNotify
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.ui.MonthDays
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DateUtil2
import com.shawnlin.numberpicker.NumberPicker
import app.config.AppConfig
import log.Logger
import app.ids.ViewIds
import trace.TraceLog
import java.text.ParseException
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap

/**
 * Pop-up activity whose picker state lives in the NumberPicker widgets, while its fields hold only
 * the parsed defaults and the min/max bounds that the range logic compares against.
 */
class DailyStatementDateTimePicker : PopBaseActivity() {

    /**
     * Parsed default start time; the month is 1-based once parsed from the extras, despite the
     * initial 0, because getDateTimeStr subtracts 1 for Calendar.
     */
    private var startYear = 1991
    private var startMonth = 0
    private var startDay = 1
    private var startHour = 0

    /**
     * Parsed default end time, with the same 1-based month as the start fields.
     */
    private var endYear = 1991
    private var endMonth = 0
    private var endDay = 1
    private var endHour = 0

    //最小、最大日期
    private var minYear = 2010
    /**
     * Lower date bound; adjustDayRange and the year handlers compare the picked year and month
     * against it.
     */
    private var minMonth = 1
    private var minDay = 1

    /**
     * Upper date bound; when maxDate is absent, onCreate replaces it with the current date.
     */
    private var maxYear = 2020
    private var maxMonth = 12
    private var maxDay = 31

    /**
     * Assigned in onCreate before any other use, from the extra or from the current time.
     */
    private lateinit var startDateTime: String
    private lateinit var endDateTime: String
    private var title: String? = null   //弹窗标题

    // 已查找过的视图缓存
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * The steps run in order: parse the extras, set the year bounds, register the listeners, then
     * set the initial values, so the year and month handlers are in place when the values are set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_end_datetime_picker)

        val intent = intent
        // The title stays null when the extra is absent, and the header text is then left as the
        // layout gives it.
        title = intent.getStringExtra("title")

        // The same extra keys are written back by onOkClicked, so a caller can reopen the picker
        // at the last choice.
        startDateTime = intent.getStringExtra("defaultStartDatetime")
            ?: DateUtil2.dateToString(Date())

        endDateTime = intent.getStringExtra("defaultEndDatetime")
            ?: DateUtil2.dateToString(Date())

        // Both bounds must be "yyyy-MM-dd": the fixed substrings read positions 0–4, 5–7 and 8–10,
        // so "2023-04-15" gives 2023, 4 and 15.
        val minDate = intent.getStringExtra("minDate") ?: "2010-01-01"
        val maxDate = intent.getStringExtra("maxDate") ?: DateUtil2.getCurrentDateStr()
        // Fields are assigned one by one, so a failure part way through keeps the values parsed
        // before it and the initial defaults for the rest.
        try {
            minYear = minDate.substring(0, 4).toInt()
            minMonth = minDate.substring(5, 7).toInt()
            minDay = minDate.substring(8, 10).toInt()

            maxYear = maxDate.substring(0, 4).toInt()
            maxMonth = maxDate.substring(5, 7).toInt()
            maxDay = maxDate.substring(8, 10).toInt()

            // Expects a date and a time separated by a space; for "2023-04-15 08:00" the date
            // splits on '-' into 2023, 4, 15 and the hour is the part before the first ':', here
            // 8.
            val start = startDateTime.split(' ')
            val startDate = start[0].split('-')
            startYear = startDate[0].toInt()
            startMonth = startDate[1].toInt()
            startDay = startDate[2].toInt()
            startHour = start[1].split(':')[0].toInt()

            val end = endDateTime.split(' ')
            val endDate = end[0].split('-')
            endYear = endDate[0].toInt()
            endMonth = endDate[1].toInt()
            endDay = endDate[2].toInt()
            endHour = end[1].split(':')[0].toInt()
        } catch (e: Exception) {
            // Parse errors are only logged; the dialog still opens with whatever values the fields
            // hold.
            Logger.log(logTag, e.message)
        }

        // The title view is looked up only when there is a title to show.
        if (!TextUtils.isEmpty(title)) {
            (findCachedViewById(ViewIds.title_tv) as TextView).text = title
        }

        //重置最大最小值
        (findCachedViewById(ViewIds.start_year_np) as NumberPicker).minValue = minYear
        (findCachedViewById(ViewIds.start_year_np) as NumberPicker).maxValue = maxYear
        (findCachedViewById(ViewIds.end_year_np) as NumberPicker).minValue = minYear
        (findCachedViewById(ViewIds.end_year_np) as NumberPicker).maxValue = maxYear

        //始终选择年，年的变化都会引起相应的月改变
        (findCachedViewById(ViewIds.start_year_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            onStartYearChanged(this, picker, oldVal, newVal)
        }

        (findCachedViewById(ViewIds.end_year_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            onEndYearChanged(this, picker, oldVal, newVal)
        }

        //月份变化引起日的变化
        (findCachedViewById(ViewIds.start_month_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            onStartMonthChanged(this, picker, oldVal, newVal)
        }

        (findCachedViewById(ViewIds.end_month_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            onEndMonthChanged(this, picker, oldVal, newVal)
        }

        //日期按钮
        (findCachedViewById(ViewIds.start_day_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            onStartDayChanged(this, picker, oldVal, newVal)
        }

        (findCachedViewById(ViewIds.end_day_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            onEndDayChanged(this, picker, oldVal, newVal)
        }

        //时间按钮
        (findCachedViewById(ViewIds.start_hour_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            onStartHourChanged(this, picker, oldVal, newVal)
        }

        (findCachedViewById(ViewIds.end_hour_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            onEndHourChanged(this, picker, oldVal, newVal)
        }

        /**
         * 初始化值
         */
        (findCachedViewById(ViewIds.start_year_np) as NumberPicker).setValueWithNotify(startYear)
        (findCachedViewById(ViewIds.start_month_np) as NumberPicker).setValueWithNotify(startMonth)
        (findCachedViewById(ViewIds.start_day_np) as NumberPicker).setValueWithNotify(startDay)
        (findCachedViewById(ViewIds.start_hour_np) as NumberPicker).setValueWithNotify(startHour)
        (findCachedViewById(ViewIds.end_year_np) as NumberPicker).setValueWithNotify(endYear)
        (findCachedViewById(ViewIds.end_month_np) as NumberPicker).setValueWithNotify(endMonth)
        (findCachedViewById(ViewIds.end_day_np) as NumberPicker).setValueWithNotify(endDay)
        (findCachedViewById(ViewIds.end_hour_np) as NumberPicker).setValueWithNotify(endHour)


        (findCachedViewById(ViewIds.ok_btn) as Button).setOnClickListener { view ->
            onOkClicked(this, view)
        }

    }

    /**
     * Returns the view from viewCache or looks it up and stores it; a null result is not stored,
     * so a missing id is searched again on each call.
     */
    fun findCachedViewById(id: Int): View? {
        // The elvis operator means a cached view is returned without calling findViewById again.
        return viewCache[id] ?: findViewById<View?>(id)?.also { viewCache[id] = it }
    }


    /**
     * Builds the summary "start ~ end" from the current picker values, with the minute fixed at 0
     * in formatHour; DateUtil2 decides the exact text format.
     */
    private fun updateChoseInfo() {
        val start = DateUtil2.formatDate(
            (findCachedViewById(ViewIds.start_year_np) as NumberPicker).value,
            (findCachedViewById(ViewIds.start_month_np) as NumberPicker).value,
            (findCachedViewById(ViewIds.start_day_np) as NumberPicker).value
        ) + " " + DateUtil2.formatHour((findCachedViewById(ViewIds.start_hour_np) as NumberPicker).value, 0)
        val end = DateUtil2.formatDate(
            (findCachedViewById(ViewIds.end_year_np) as NumberPicker).value,
            (findCachedViewById(ViewIds.end_month_np) as NumberPicker).value,
            (findCachedViewById(ViewIds.end_day_np) as NumberPicker).value
        ) + " " + DateUtil2.formatHour((findCachedViewById(ViewIds.end_hour_np) as NumberPicker).value, 0)
        (findCachedViewById(ViewIds.chose_info_tv) as TextView).text = "$start ~ $end"
    }

    /**
     * Sets the day picker's range for the picked year and month: the bound month starts or ends at
     * the bound day, other months run from 1 to the month length from MonthDays.daysInMonth. The
     * boundary checks use monthNp.value, while the month length uses newVal.
     */
    private fun adjustDayRange(yearNp: NumberPicker, monthNp: NumberPicker, dayNp: NumberPicker, newVal: Int) {
        // With bounds 2023-04-15 to 2023-06-10, April 2023 gives days 15 to the end of April, June
        // 2023 gives 1..10, and May gives 1 to the end of May.
        if (yearNp.value == minYear && monthNp.value == minMonth) {
            dayNp.minValue = minDay
            // When both bounds fall in the same month, e.g. 2023-04-15 to 2023-04-20, the days are
            // 15..20.
            if (minYear == maxYear && minMonth == maxMonth) {
                dayNp.maxValue = maxDay
            } else {
                dayNp.maxValue = MonthDays.daysInMonth(yearNp.value, newVal)
            }
        } else if (yearNp.value == maxYear && monthNp.value == maxMonth) {
            dayNp.minValue = 1
            dayNp.maxValue = maxDay
        } else {
            dayNp.minValue = 1
            dayNp.maxValue = MonthDays.daysInMonth(yearNp.value, newVal)
        }
        // Redraws the summary, since a narrowed range can change the day shown.
        updateChoseInfo()
    }

    // timeType：0 为开始时间，其他为结束时间
    private fun getDateTimeStr(timeType: Int): String {
        // The four lookups pick the start or end pickers by the same timeType test.
        val year = (findCachedViewById(if (timeType == 0) ViewIds.start_year_np else ViewIds.end_year_np) as NumberPicker).value
        val month = (findCachedViewById(if (timeType == 0) ViewIds.start_month_np else ViewIds.end_month_np) as NumberPicker).value
        val day = (findCachedViewById(if (timeType == 0) ViewIds.start_day_np else ViewIds.end_day_np) as NumberPicker).value
        val hour = (findCachedViewById(if (timeType == 0) ViewIds.start_hour_np else ViewIds.end_hour_np) as NumberPicker).value
        // The calendar starts from the current moment and has its fields overwritten, so only
        // year, month, day and hour come from the pickers.
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = year
        // Calendar.MONTH is zero-based, so picker month 4 becomes 3, April.
        calendar[Calendar.MONTH] = month - 1
        calendar[Calendar.DAY_OF_MONTH] = day
        calendar[Calendar.HOUR_OF_DAY] = hour
        // Minute and second are zeroed because the pickers only choose whole hours.
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        // The returned text is what onOkClicked compares, measures and returns.
        return DateUtil2.getDateTimeStr2(calendar)
    }

    /**
     * The handlers take the activity as an argument and reach its private members through it,
     * which the companion object is allowed to do.
     */
    companion object {

        /**
         * Narrows the start month picker for the new year and then recomputes the start day range.
         */
        private fun onStartYearChanged(activity: DailyStatementDateTimePicker, picker: NumberPicker, oldVal: Int, newVal: Int) {
            // Each change is written to the trace log with its old and new value.
            TraceLog.log("start_year_np:$oldVal -> $newVal")
            //最小年，月的取最小月到12
            if (newVal == activity.minYear) {
                (activity.findCachedViewById(ViewIds.start_month_np) as NumberPicker).minValue = activity.minMonth
                // With bounds 2022-03-xx to 2024-09-xx, year 2022 gives months 3..12, 2024 gives
                // 1..9, and 2023 gives 1..12; if both bounds share a year, the months run from
                // minMonth to maxMonth.
                if (activity.minYear == activity.maxYear) {
                    (activity.findCachedViewById(ViewIds.start_month_np) as NumberPicker).maxValue = activity.maxMonth
                } else {
                    (activity.findCachedViewById(ViewIds.start_month_np) as NumberPicker).maxValue = 12
                }
                // Passes the month picker's current value, since the month itself did not change
                // here.
                activity.adjustDayRange(
                    activity.findCachedViewById(ViewIds.start_year_np) as NumberPicker,
                    activity.findCachedViewById(ViewIds.start_month_np) as NumberPicker,
                    activity.findCachedViewById(ViewIds.start_day_np) as NumberPicker,
                    (activity.findCachedViewById(ViewIds.start_month_np) as NumberPicker).value
                )
            } else if (newVal == activity.maxYear) {
                (activity.findCachedViewById(ViewIds.start_month_np) as NumberPicker).minValue = 1
                (activity.findCachedViewById(ViewIds.start_month_np) as NumberPicker).maxValue = activity.maxMonth
                // In the upper bound year the months stop at maxMonth, and the day range then
                // checks for the last allowed day.
                activity.adjustDayRange(
                    activity.findCachedViewById(ViewIds.start_year_np) as NumberPicker,
                    activity.findCachedViewById(ViewIds.start_month_np) as NumberPicker,
                    activity.findCachedViewById(ViewIds.start_day_np) as NumberPicker,
                    (activity.findCachedViewById(ViewIds.start_month_np) as NumberPicker).value
                )
            }
            //其他任意年，都是1到12个月
            else {
                (activity.findCachedViewById(ViewIds.start_month_np) as NumberPicker).minValue = 1
                (activity.findCachedViewById(ViewIds.start_month_np) as NumberPicker).maxValue = 12
                // Any year strictly between the bounds allows all twelve months.
                activity.adjustDayRange(
                    activity.findCachedViewById(ViewIds.start_year_np) as NumberPicker,
                    activity.findCachedViewById(ViewIds.start_month_np) as NumberPicker,
                    activity.findCachedViewById(ViewIds.start_day_np) as NumberPicker,
                    (activity.findCachedViewById(ViewIds.start_month_np) as NumberPicker).value
                )
            }
        }

        /**
         * Mirrors onStartYearChanged for the end pickers, with the same three cases and the same
         * order of checks.
         */
        private fun onEndYearChanged(activity: DailyStatementDateTimePicker, picker: NumberPicker, oldVal: Int, newVal: Int) {
            TraceLog.log("end_year_np:$oldVal -> $newVal")
            //最小年，月的取最小月到12
            if (newVal == activity.minYear) {
                (activity.findCachedViewById(ViewIds.end_month_np) as NumberPicker).minValue = activity.minMonth
                // A single-year range caps the months at maxMonth even in the lower bound year.
                if (activity.minYear == activity.maxYear) {
                    (activity.findCachedViewById(ViewIds.end_month_np) as NumberPicker).maxValue = activity.maxMonth
                } else {
                    (activity.findCachedViewById(ViewIds.end_month_np) as NumberPicker).maxValue = 12
                }
                // Recomputes the end day range from the end month picker's current value.
                activity.adjustDayRange(
                    activity.findCachedViewById(ViewIds.end_year_np) as NumberPicker,
                    activity.findCachedViewById(ViewIds.end_month_np) as NumberPicker,
                    activity.findCachedViewById(ViewIds.end_day_np) as NumberPicker,
                    (activity.findCachedViewById(ViewIds.end_month_np) as NumberPicker).value
                )
            } else if (newVal == activity.maxYear) {
                (activity.findCachedViewById(ViewIds.end_month_np) as NumberPicker).minValue = 1
                (activity.findCachedViewById(ViewIds.end_month_np) as NumberPicker).maxValue = activity.maxMonth
                // Upper bound year: months 1..maxMonth, and the days are recomputed.
                activity.adjustDayRange(
                    activity.findCachedViewById(ViewIds.end_year_np) as NumberPicker,
                    activity.findCachedViewById(ViewIds.end_month_np) as NumberPicker,
                    activity.findCachedViewById(ViewIds.end_day_np) as NumberPicker,
                    (activity.findCachedViewById(ViewIds.end_month_np) as NumberPicker).value
                )
            }
            //其他任意年，都是1到12个月
            else {
                (activity.findCachedViewById(ViewIds.end_month_np) as NumberPicker).minValue = 1
                (activity.findCachedViewById(ViewIds.end_month_np) as NumberPicker).maxValue = 12
                // A year between the bounds gives the full 1..12 months.
                activity.adjustDayRange(
                    activity.findCachedViewById(ViewIds.end_year_np) as NumberPicker,
                    activity.findCachedViewById(ViewIds.end_month_np) as NumberPicker,
                    activity.findCachedViewById(ViewIds.end_day_np) as NumberPicker,
                    (activity.findCachedViewById(ViewIds.end_month_np) as NumberPicker).value
                )
            }
        }

        /**
         * Only the day range depends on the month, so the new value goes straight to
         * adjustDayRange.
         */
        private fun onStartMonthChanged(activity: DailyStatementDateTimePicker, picker: NumberPicker, oldVal: Int, newVal: Int) {
            TraceLog.log("start_month_np:$oldVal -> $newVal")
            // adjustDayRange also redraws the summary line.
            activity.adjustDayRange(
                activity.findCachedViewById(ViewIds.start_year_np) as NumberPicker,
                activity.findCachedViewById(ViewIds.start_month_np) as NumberPicker,
                activity.findCachedViewById(ViewIds.start_day_np) as NumberPicker,
                newVal
            )
        }

        /**
         * Same as the start month handler, for the end pickers.
         */
        private fun onEndMonthChanged(activity: DailyStatementDateTimePicker, picker: NumberPicker, oldVal: Int, newVal: Int) {
            TraceLog.log("end_month_np:$oldVal -> $newVal")
            // newVal supplies the month length for the end day range.
            activity.adjustDayRange(
                activity.findCachedViewById(ViewIds.end_year_np) as NumberPicker,
                activity.findCachedViewById(ViewIds.end_month_np) as NumberPicker,
                activity.findCachedViewById(ViewIds.end_day_np) as NumberPicker,
                newVal
            )
        }

        /**
         * A day or hour change alters no other picker's range, so only the summary is redrawn.
         */
        private fun onStartDayChanged(activity: DailyStatementDateTimePicker, picker: NumberPicker, oldVal: Int, newVal: Int) {
            TraceLog.log("start_day_np:$oldVal -> $newVal")
            activity.updateChoseInfo()
        }

        /**
         * End day changes only redraw the summary.
         */
        private fun onEndDayChanged(activity: DailyStatementDateTimePicker, picker: NumberPicker, oldVal: Int, newVal: Int) {
            TraceLog.log("end_day_np:$oldVal -> $newVal")
            activity.updateChoseInfo()
        }

        /**
         * A start hour change only redraws the summary.
         */
        private fun onStartHourChanged(activity: DailyStatementDateTimePicker, picker: NumberPicker, oldVal: Int, newVal: Int) {
            TraceLog.log("start_hour_np:$oldVal -> $newVal")
            activity.updateChoseInfo()
        }

        /**
         * An end hour change only redraws the summary.
         */
        private fun onEndHourChanged(activity: DailyStatementDateTimePicker, picker: NumberPicker, oldVal: Int, newVal: Int) {
            TraceLog.log("end_hour_np:$oldVal -> $newVal")
            activity.updateChoseInfo()
        }

        /**
         * Validates the picked times and, if they pass, returns them to the caller and closes; on
         * any rejection the dialog stays open with no result set.
         */
        private fun onOkClicked(activity: DailyStatementDateTimePicker, view: View) {
            // The intent is only filled and used once both checks pass.
            val intent = Intent()
            // timeType 0 selects the start pickers; any other value selects the end pickers.
            val start = activity.getDateTimeStr(0)
            val end = activity.getDateTimeStr(1)

            //开始时间大于结束时间
            if (start.compareTo(end) > 0) {
                // An end before the start is reported and the dialog stays open.
                activity.showMessage(R.string.start_end_time_error)
                return
            }

            // daysBetween parses the two strings, so a ParseException means neither a result nor a
            // message.
            try {
                val days = DateUtil2.daysBetween(start, end)
                // The allowed span depends on the mode: up to 31 days in summaryMonthMode,
                // otherwise up to 3; a span exactly at the limit passes.
                if (AppConfig.summaryMonthMode) {
                    if (days > 31) {
                        activity.showMessage(R.string.summaries_commit_time_error_4_1)
                        return
                    }
                } else if (days > 3) {
                    activity.showMessage(R.string.summaries_commit_time_error_4)
                    return
                }
                // The result uses the same keys the activity read its defaults from.
                intent.putExtra("defaultStartDatetime", start)
                intent.putExtra("defaultEndDatetime", end)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
    }
}
