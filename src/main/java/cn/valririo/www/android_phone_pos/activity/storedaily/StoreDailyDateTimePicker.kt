/*
 * Lets the user pick one past date with three number pickers for year, month and day, and returns
 * it to the calling activity. The pickers are bounded by the "minDate" and "maxDate" extras, and
 * four shortcut labels jump to today or one, two or three days before it. onCreate parses the
 * extras and today's date into fields, wires the listeners, and then seeds the pickers. A year
 * change narrows the month range at the boundary years. Every year or month change recomputes the
 * day range through updateDayRange, which also refreshes the shortcut highlighting. The OK button
 * reads the pickers back through getSelectedDateTime and returns the result under
 * "defaultStartDatetime".
 */
package cn.valririo.www.android_phone_pos.activity.storedaily

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.ui.MonthDays
import app.ui.setValueWithNotify
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DateUtil2
import com.shawnlin.numberpicker.NumberPicker
import com.shawnlin.numberpicker.NumberPicker.OnValueChangeListener
import java.text.ParseException
import java.util.Calendar
import log.Logger

class StoreDailyDateTimePicker : PopBaseActivity() {
    /**
     * Remembers views by layout id so that the many repeated lookups below do not each call
     * findViewById again.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * The start fields hold the date first shown in the pickers. These defaults are overwritten in
     * onCreate with values parsed from the extra, where the month is 1-based.
     */
    private var startYear: Int = 1991
    private var startMonth: Int = 0
    private var startDay: Int = 1
    /**
     * Today's year, month and day are split from curDateTime. The "today" shortcut uses them
     * directly.
     */
    private var curYear: Int = 1991
    private var curMonth: Int = 0
    private var curDay: Int = 1
    /**
     * These are the inclusive bounds of the selectable range, with 1-based months. onCreate
     * replaces the defaults.
     */
    private var minYear: Int = 2010
    private var minMonth: Int = 1
    private var minDay: Int = 1
    private var maxYear: Int = 2020
    private var maxMonth: Int = 12
    private var maxDay: Int = 31

    private lateinit var startDateTime: String
    private lateinit var curDateTime: String

    private var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_store_daily_datetime_picker)

        val intent = getIntent()
        title = intent.getStringExtra("title")

        // Today is captured once, so the shortcuts and the highlighting stay relative to the day
        // the picker was opened.
        curDateTime = DateUtil2.getDateStr()
        // Without a default extra, the picker opens on today. The same key is used when the result
        // is returned, so a caller can pass the last result back in.
        startDateTime = intent.getStringExtra("defaultStartDatetime") ?: curDateTime
        val minDate = intent.getStringExtra("minDate") ?: "2010-01-01"

        // Without a "maxDate" extra, the upper bound is today.
        val maxDate = intent.getStringExtra("maxDate") ?: curDateTime

        // These fixed offsets require a "yyyy-MM-dd" prefix: characters 0-3, 5-6 and 8-9. A string
        // shorter than 10 characters throws here.
        minYear = minDate.substring(0, 4).toInt()
        minMonth = minDate.substring(5, 7).toInt()
        minDay = minDate.substring(8, 10).toInt()

        maxYear = maxDate.substring(0, 4).toInt()
        maxMonth = maxDate.substring(5, 7).toInt()
        maxDay = maxDate.substring(8, 10).toInt()

        // The date part before the first space is split on dashes, so "2015-06-09 10:00:00" gives
        // 2015, 6 and 9.
        val startDates = startDateTime.split(' ').get(0).split('-')
        startYear = startDates.get(0).toInt()
        startMonth = startDates.get(1).toInt()
        startDay = startDates.get(2).toInt()

        val curDates = curDateTime.split(' ').get(0).split('-')
        curYear = curDates.get(0).toInt()
        curMonth = curDates.get(1).toInt()
        curDay = curDates.get(2).toInt()

        // An empty or missing title leaves the layout's own title text unchanged.
        if (!TextUtils.isEmpty(title)) {
            (getCachedView(R.id.title_tv) as TextView).setText(title)
        }

        (getCachedView(R.id.start_year_np) as NumberPicker).minValue = minYear.toInt()
        (getCachedView(R.id.start_year_np) as NumberPicker).maxValue = maxYear.toInt()
        (getCachedView(R.id.start_year_np) as NumberPicker).setOnValueChangedListener(object : OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
                Logger.log("start_year_np:" + oldVal + " -> " + newVal)
                // With min 2015-06-10 and max 2018-03-01, choosing 2015 gives months 6 to 12,
                // choosing 2018 gives months 1 to 3, and choosing 2016 gives 1 to 12.
                if (newVal == minYear) {//参数值等于最小值
                    (getCachedView(R.id.start_month_np) as NumberPicker).minValue = minMonth//将起始月份改为允许最小月份
                    if (minYear == maxYear) {
                        (getCachedView(R.id.start_month_np) as NumberPicker).maxValue = maxMonth//如果起止月份都在同一年，则最大值为允许的最大月份
                    } else {
                        (getCachedView(R.id.start_month_np) as NumberPicker).maxValue = 12
                    }
                    // The day range is recalculated for whatever month the month picker now shows.
                    updateDayRange(
                        (getCachedView(R.id.start_year_np) as NumberPicker),
                        (getCachedView(R.id.start_month_np) as NumberPicker),
                        (getCachedView(R.id.start_day_np) as NumberPicker), (getCachedView(R.id.start_month_np) as NumberPicker).value
                    )
                } else if (newVal == maxYear) {//参数值等于最大值
                    (getCachedView(R.id.start_month_np) as NumberPicker).minValue = 1
                    (getCachedView(R.id.start_month_np) as NumberPicker).maxValue = maxMonth//将开始结束月份改为最大允许月份
                    updateDayRange(
                        (getCachedView(R.id.start_year_np) as NumberPicker),
                        (getCachedView(R.id.start_month_np) as NumberPicker),
                        (getCachedView(R.id.start_day_np) as NumberPicker), (getCachedView(R.id.start_month_np) as NumberPicker).value
                    )
                } else {//参数值介于最大值与最小值之间
                    (getCachedView(R.id.start_month_np) as NumberPicker).minValue = 1
                    (getCachedView(R.id.start_month_np) as NumberPicker).maxValue = 12//将月份最大值改为12

                    // The month value is read after its range has been reset.
                    val beginMonth = (getCachedView(R.id.start_month_np) as NumberPicker).value
                    updateDayRange(
                        (getCachedView(R.id.start_year_np) as NumberPicker),
                        (getCachedView(R.id.start_month_np) as NumberPicker),
                        (getCachedView(R.id.start_day_np) as NumberPicker), beginMonth
                    )
                }
            }
        })

        (getCachedView(R.id.start_month_np) as NumberPicker).setOnValueChangedListener(object : OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
                Logger.log("start_month_np:" + oldVal + " -> " + newVal)
                // The newly chosen month is passed so that the day count is taken for that month,
                // not the previous one.
                updateDayRange(
                    (getCachedView(R.id.start_year_np) as NumberPicker),
                    (getCachedView(R.id.start_month_np) as NumberPicker),
                    (getCachedView(R.id.start_day_np) as NumberPicker), newVal
                )
            }
        })

        (getCachedView(R.id.start_day_np) as NumberPicker).setOnValueChangedListener(object : OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
                Logger.log("start_day_np:" + oldVal + " -> " + newVal)
                // A day change does not affect the other ranges, so only the shortcut highlighting
                // needs refreshing.
                updateShortcutSelection()
            }
        })

        (getCachedView(R.id.start_year_np) as NumberPicker).setValueWithNotify(startYear)
        (getCachedView(R.id.start_month_np) as NumberPicker).setValueWithNotify(startMonth)
        (getCachedView(R.id.start_day_np) as NumberPicker).setValueWithNotify(startDay)
        // The highlighting is refreshed once after seeding, so the matching shortcut is marked
        // when the screen opens.
        updateShortcutSelection()

        (getCachedView(R.id.today_tv) as TextView).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                (getCachedView(R.id.start_year_np) as NumberPicker).setValueWithNotify(curYear)
                (getCachedView(R.id.start_month_np) as NumberPicker).setValueWithNotify(curMonth)
                (getCachedView(R.id.start_day_np) as NumberPicker).setValueWithNotify(curDay)
            }
        })

        (getCachedView(R.id.yesterday_tv) as TextView).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // curDateTime is treated as a date only, so a midnight time is appended before
                // shifting it by one day. The date part of the result is then split like the
                // extras.
                val dates = DateUtil2.addDays(curDateTime + " 00:00:00", -1).split(' ').get(0).split('-')
                (getCachedView(R.id.start_year_np) as NumberPicker).setValueWithNotify(dates.get(0).toInt())
                (getCachedView(R.id.start_month_np) as NumberPicker).setValueWithNotify(dates.get(1).toInt())
                (getCachedView(R.id.start_day_np) as NumberPicker).setValueWithNotify(dates.get(2).toInt())
            }
        })

        (getCachedView(R.id.before_yesterday_tv) as TextView).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // Works like the yesterday shortcut, but shifts by two days.
                val dates = DateUtil2.addDays(curDateTime + " 00:00:00", -2).split(' ').get(0).split('-')
                (getCachedView(R.id.start_year_np) as NumberPicker).setValueWithNotify(dates.get(0).toInt())
                (getCachedView(R.id.start_month_np) as NumberPicker).setValueWithNotify(dates.get(1).toInt())
                (getCachedView(R.id.start_day_np) as NumberPicker).setValueWithNotify(dates.get(2).toInt())
            }
        })

        (getCachedView(R.id.before_yesterday_1_tv) as TextView).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // Works like the yesterday shortcut, but shifts by three days.
                val dates = DateUtil2.addDays(curDateTime + " 00:00:00", -3).split(' ').get(0).split('-')
                (getCachedView(R.id.start_year_np) as NumberPicker).setValueWithNotify(dates.get(0).toInt())
                (getCachedView(R.id.start_month_np) as NumberPicker).setValueWithNotify(dates.get(1).toInt())
                (getCachedView(R.id.start_day_np) as NumberPicker).setValueWithNotify(dates.get(2).toInt())
            }
        })

        (getCachedView(R.id.ok_btn) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var intent = Intent()
                var dateTime = getSelectedDateTime()
                try {
                    // A selection later than the current moment is rejected with a toast, and the
                    // picker stays open.
                    if (DateUtil2.compare(dateTime, DateUtil2.now()) > 0) {
                        showToast("请选择过往的日期")
                        return
                    }
                    intent.putExtra("defaultStartDatetime", dateTime)
                    setResult(RESULT_OK, intent)
                    finish()
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Returns the cached view, or looks it up and caches it. A missing id is not cached, so the
     * lookup is retried on each call.
     */
    fun getCachedView(viewId: Int): View? {
        var view = viewCache.get(viewId)
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache.put(viewId, view)
            }
        }
        return view
    }

    private fun updateShortcutSelection() {
        // The difference between the selected date and today decides which shortcut, if any, is
        // highlighted.
        val days = DateUtil2.daysBetween(getSelectedDateTime(), curDateTime)
        // For 0 to 3, exactly one label is selected, for example 2 marks the day-before-yesterday
        // label. Any other value clears all four.
        if (days in 0..3) {
            (getCachedView(R.id.today_tv) as TextView).isSelected = days == 0
            (getCachedView(R.id.yesterday_tv) as TextView).isSelected = days == 1
            (getCachedView(R.id.before_yesterday_tv) as TextView).isSelected = days == 2
            (getCachedView(R.id.before_yesterday_1_tv) as TextView).isSelected = days == 3
        } else {
            (getCachedView(R.id.today_tv) as TextView).isSelected = false
            (getCachedView(R.id.yesterday_tv) as TextView).isSelected = false
            (getCachedView(R.id.before_yesterday_tv) as TextView).isSelected = false
            (getCachedView(R.id.before_yesterday_1_tv) as TextView).isSelected = false
        }
    }

    /**
     * Sets the day picker's range for the chosen year and month, using newVal as the month for the
     * month-length lookup.
     */
    private fun updateDayRange(
        yearPicker: NumberPicker,
        monthPicker: NumberPicker,
        dayPicker: NumberPicker,
        newVal: Int
    ) {
        // In the minimum year and month, the days start at minDay. With min 2015-06-10, June 2015
        // offers days 10 to 30.
        if (yearPicker.value == minYear && monthPicker.value == minMonth) {
            dayPicker.minValue = minDay
            // When the min and max fall in the same month, both ends are bounded. With 2015-06-10
            // to 2015-06-20, only days 10 to 20 can be chosen. This branch is checked first, so it
            // also covers the max month in that case.
            if (minYear == maxYear && minMonth == maxMonth) {
                dayPicker.maxValue = maxDay
            } else {

                var daysInMonth: Int = MonthDays.daysInMonth(yearPicker.value, newVal)
                dayPicker.maxValue = daysInMonth
            }
        } else if (yearPicker.value == maxYear && monthPicker.value == maxMonth) {
            // In the maximum year and month, days run from 1 up to maxDay.
            dayPicker.minValue = 1
            dayPicker.maxValue = maxDay

        } else {
            dayPicker.minValue = 1
            // In any other month, the full length returned by MonthDays for that year and month is
            // allowed.
            var daysInMonth: Int = MonthDays.daysInMonth(yearPicker.value, newVal)
            dayPicker.maxValue = daysInMonth
        }
        // The range change may move the selected day, so the highlighting is refreshed here as
        // well.
        updateShortcutSelection()
    }

    /**
     * Builds the selected date as a string through DateUtil2, with the time set to midnight.
     */
    private fun getSelectedDateTime(): String {
        val year = (getCachedView(R.id.start_year_np) as NumberPicker).value
        val month = (getCachedView(R.id.start_month_np) as NumberPicker).value
        val day = (getCachedView(R.id.start_day_np) as NumberPicker).value

        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, year)
        // Calendar months are 0-based, so month picker value 3 becomes 2, which is March.
        cal.set(Calendar.MONTH, month - 1)
        cal.set(Calendar.DAY_OF_MONTH, day)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)

        return DateUtil2.getDateStr(cal)
    }

    companion object
}
