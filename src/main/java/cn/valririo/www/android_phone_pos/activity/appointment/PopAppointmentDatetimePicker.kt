/*
 * A popup activity that lets the user pick a date within a minimum and maximum, plus a start and
 * end time, on NumberPicker wheels, and returns the choice to the caller. onCreate reads five
 * string extras, parses them into the int fields, and bounds the year wheel. It then attaches
 * listeners that narrow the month and day ranges and refresh a summary line. Only after that does
 * it seed every wheel with setValueWithNotify. The close icon finishes with RESULT_CANCELED; OK
 * finishes with RESULT_OK and the picked values under the same keys the input used.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DateUtil2
import com.shawnlin.numberpicker.NumberPicker
import app.ui.MonthDays
import app.ui.setValueWithNotify
import java.util.Calendar
import log.Logger
import app.ids.ViewIds

class PopAppointmentDatetimePicker : PopBaseActivity() {

    //标题
    private var title: String? = null

    //日期
    private lateinit var date: String

    //开始时间
    private lateinit var startTime: String

    //结束时间
    private lateinit var endTime: String


    //视图缓存
    private val views = mutableMapOf<Int, View>()
    /**
     * Looks up a view in the map first, then by findViewById, storing only non-null results, so a
     * missing id is searched again on every call.
     */
    fun findCachedView(id: Int): View? {
        return views[id] ?: findViewById<View?>(id)?.also { views[id] = it }
    }

    /**
     * These starting values are all overwritten in onCreate before the wheels read them; month
     * holds the 1-based number parsed from the date string.
     */
    private var year: Int = 1991
    private var month: Int = 0
    private var day: Int = 1
    private var startHour: Int = 0
    private var startMinute: Int = 0
    private var endHour: Int = 0
    private var endMinute: Int = 0

    /**
     * Bounds parsed from the minDate and maxDate extras; the year listener uses the month parts to
     * clamp the month wheel.
     */
    private var minYear: Int = 2010
    private var minMonth: Int = 1
    private var minDay: Int = 1
    private var maxYear: Int = 2020
    private var maxMonth: Int = 12
    private var maxDay: Int = 31

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_appointment_datetime_picker)

        val intent = intent
        // All five extras must be present, because the cast to String throws on a missing one;
        // defaultDate may be empty, which is handled below.
        date = intent.getStringExtra("defaultDate") as String
        startTime = intent.getStringExtra("startTime") as String
        endTime = intent.getStringExtra("endTime") as String
        val minDate = intent.getStringExtra("minDate") as String
        val maxDate = intent.getStringExtra("maxDate") as String


        // minDate and maxDate must be in yyyy-MM-dd form, since fixed offsets are cut:
        // "2021-03-15" gives year 2021, month 3, day 15.
        minYear = minDate.substring(0,4).toInt()
        minMonth = minDate.substring(5,7).toInt()
        minDay = minDate.substring(8,10).toInt()

        maxYear = maxDate.substring(0,4).toInt()
        maxMonth = maxDate.substring(5,7).toInt()
        maxDay = maxDate.substring(8,10).toInt()

        //未传入日期时使用当前时间
        if (TextUtils.isEmpty(date)) {
            val instance = Calendar.getInstance()
            instance.timeInMillis = System.currentTimeMillis()
            // Today's date must come back from DateUtil2.getDateStr dash-separated, or the split
            // below fails.
            date = DateUtil2.getDateStr(instance)
            Logger.info("", "dateTime ==$date")
        }
        // The date is split on '-' into year, month and day, so "2021-03-15" gives 2021, 3 and 15.
        val dateArr = date.split('-')
        year = dateArr[0].toInt()
        month = dateArr[1].toInt()
        day = dateArr[2].toInt()

        // Times are split on ':' into hour and minute, so "09:30" gives 9 and 30.
        val startTimeArr = startTime.split(':')
        startHour = startTimeArr[0].toInt()
        startMinute = startTimeArr[1].toInt()

        val endTimeArr = endTime.split(':')
        endHour = endTimeArr[0].toInt()
        endMinute = endTimeArr[1].toInt()

        //设置监听
        (findCachedView(ViewIds.year_np) as NumberPicker).minValue = minYear
        (findCachedView(ViewIds.year_np) as NumberPicker).maxValue = maxYear
        (findCachedView(ViewIds.year_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.debug("year_np:$oldVal -> $newVal")

            // Given minDate 2021-03-15 and maxDate 2022-06-30, picking 2021 limits the month wheel
            // to 3..12 and 2022 limits it to 1..6. Any other year allows 1..12. When both bounds
            // share a year, the wheel runs from minMonth to maxMonth.
            if(newVal == minYear){
                (findCachedView(ViewIds.month_np) as NumberPicker).minValue = minMonth
                if(minYear == maxYear){
                    (findCachedView(ViewIds.month_np) as NumberPicker).maxValue = maxMonth
                }
                else{
                    (findCachedView(ViewIds.month_np) as NumberPicker).maxValue = 12
                }
                updateChoseInfo()
            }
            else if(newVal == maxYear){
                (findCachedView(ViewIds.month_np) as NumberPicker).minValue = 1
                (findCachedView(ViewIds.month_np) as NumberPicker).maxValue = maxMonth
                updateChoseInfo()
            }
            else{
                (findCachedView(ViewIds.month_np) as NumberPicker).minValue =1
                (findCachedView(ViewIds.month_np) as NumberPicker).maxValue = 12
                // In a middle year only February has its day range recomputed, since its length
                // depends on the year passed to MonthDays.daysInMonth.
                if((findCachedView(ViewIds.month_np) as NumberPicker).value == 2){
                    updateDayRange(2)
                }
            }
        }

        (findCachedView(ViewIds.month_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.debug("month_np:$oldVal -> $newVal")
            // Every month change resets the day wheel to 1..days of that month in the year
            // currently shown.
            updateDayRange(newVal)
        }

        (findCachedView(ViewIds.day_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.debug("day_np:$oldVal -> $newVal")
            updateChoseInfo()
        }

        (findCachedView(ViewIds.start_hour_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.debug("start_hour_np:$oldVal -> $newVal")
            updateChoseInfo()
        }

        (findCachedView(ViewIds.start_minute_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.debug("start_minute_np:$oldVal -> $newVal")
            updateChoseInfo()
        }

        (findCachedView(ViewIds.end_hour_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.debug("end_hour_np:$oldVal -> $newVal")
            updateChoseInfo()
        }
        (findCachedView(ViewIds.end_minute_np) as NumberPicker).setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.debug("end_minute_np:$oldVal -> $newVal")
            updateChoseInfo()
        }

        //通过通知设置
        (findCachedView(ViewIds.year_np) as NumberPicker).setValueWithNotify(year)
        (findCachedView(ViewIds.month_np) as NumberPicker).setValueWithNotify(month)
        (findCachedView(ViewIds.day_np) as NumberPicker).setValueWithNotify(day)
        (findCachedView(ViewIds.start_hour_np) as NumberPicker).setValueWithNotify(startHour)
        (findCachedView(ViewIds.start_minute_np) as NumberPicker).setValueWithNotify(startMinute)
        (findCachedView(ViewIds.end_hour_np) as NumberPicker).setValueWithNotify(endHour)
        (findCachedView(ViewIds.end_minute_np) as NumberPicker).setValueWithNotify(endMinute)

        // The title text is replaced only when title is non-empty; otherwise the layout's text
        // stays.
        if (!TextUtils.isEmpty(title)) {
            (findCachedView(ViewIds.title_tv) as TextView).text = title
        }

        (findCachedView(ViewIds.close_ib) as ImageView).setOnClickListener {
            // Cancelling returns no data intent.
            setResult(RESULT_CANCELED)
            finish()
        }

        (findCachedView(ViewIds.ok_btn) as Button).setOnClickListener {
            // Reads the wheels' current values, not the fields parsed in onCreate, so the result
            // reflects what the user scrolled to.
            val l = (findCachedView(ViewIds.year_np) as NumberPicker).value
            val m = (findCachedView(ViewIds.month_np) as NumberPicker).value
            val d = (findCachedView(ViewIds.day_np) as NumberPicker).value
            val selectedDate = DateUtil2.formatDate(l,m,d)

            val sh = (findCachedView(ViewIds.start_hour_np) as NumberPicker).value
            val sm = (findCachedView(ViewIds.start_minute_np) as NumberPicker).value
            val selectedStartTime = DateUtil2.formatTime(sh,sm)

            val eh = (findCachedView(ViewIds.end_hour_np) as NumberPicker).value
            val em = (findCachedView(ViewIds.end_minute_np) as NumberPicker).value
            val selectedEndTime = DateUtil2.formatTime(eh,em)

            // Keys match the input extras, so the caller can read defaultDate, startTime and
            // endTime back the same way it supplied them.
            val intent = Intent().apply {
                putExtra("defaultDate", selectedDate)
                putExtra("startTime", selectedStartTime)
                putExtra("endTime", selectedEndTime)
            }
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Rebuilds the summary line from the wheels as "date start-time", formatted by DateUtil2; the
     * end time is not shown there.
     */
    private fun updateChoseInfo() {
        val l = (findCachedView(ViewIds.year_np) as NumberPicker).value
        val m = (findCachedView(ViewIds.month_np) as NumberPicker).value
        val d = (findCachedView(ViewIds.day_np) as NumberPicker).value
        val date = DateUtil2.formatDate(l,m,d)

        val sh = (findCachedView(ViewIds.start_hour_np) as NumberPicker).value
        val sm = (findCachedView(ViewIds.start_minute_np) as NumberPicker).value
        val time = DateUtil2.formatTime(sh,sm)

        val chooseText = "$date $time"
        (findCachedView(ViewIds.chose_info_tv) as TextView).text = chooseText
    }

    /**
     * Reads the year from its wheel rather than the year field, so the range follows the current
     * selection, then refreshes the summary.
     */
    private fun updateDayRange(month: Int) {
        val year = (findCachedView(ViewIds.year_np) as NumberPicker).value

        (findCachedView(ViewIds.day_np) as NumberPicker).minValue = 1
        (findCachedView(ViewIds.day_np) as NumberPicker).maxValue = MonthDays.daysInMonth(year,month)
        updateChoseInfo()
    }

    companion object
}
