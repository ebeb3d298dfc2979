/*
 * A pop-up activity that lets the user choose a year, month and day inside an inclusive range and
 * returns the choice as a date string. In onCreate it reads a title, a default date and min/max
 * bounds from the intent extras. When absent, the bounds default to 2010-01-01 and today. It then
 * wires three NumberPickers. The year listener narrows the month range at the bound years, and the
 * month listener calls updateDayRange to fit the day range to the month length and the bound days.
 * Both listeners read the min/max fields, so those must be parsed before the pickers are set up.
 * Pressing OK returns the date built by getSelectedDate.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import app.ui.setValueWithNotify
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityPopTimePickerBinding
import cn.valririo.www.util.DateUtil2
import com.shawnlin.numberpicker.NumberPicker
import app.ui.MonthDays
import java.util.Calendar
import log.Logger

class PopTimePickerActivity : PopBaseActivity() {

    private lateinit var binding : ActivityPopTimePickerBinding
    private var startYear = 1991
    private var startMonth = 0
    private var startDay = 1
    private var curYear = 1991
    private var curMonth = 0
    private var curDay = 1
    /**
     * Inclusive lower and upper bounds for the pickers, with 1-based months. onCreate overwrites
     * them from the intent extras before any picker is configured.
     */
    private var minYear = 2010
    private var minMonth = 1
    private var minDay = 1
    private var maxYear = 2050
    private var maxMonth = 12
    private var maxDay = 31

    private lateinit var startDateTime: String
    private lateinit var curDateTime: String

    private var title: String? = null

    /**
     * Builds the result from the picker values at midnight, then formats it through
     * DateUtil2.getDateStr.
     */
    private fun getSelectedDate(): String {
        val startYear = binding.startYearNp.value
        val startMonth = binding.startMonthNp.value
        val startDay = binding.startDayNp.value
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, startYear)
        // The month picker is 1-based but Calendar.MONTH is 0-based, so picker value 3 becomes 2,
        // which is March.
        calendar.set(Calendar.MONTH, startMonth - 1)
        calendar.set(Calendar.DATE, startDay)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        return DateUtil2.getDateStr(calendar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPopTimePickerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        intent.apply {
            title = getStringExtra(TITLE)
            curDateTime = DateUtil2.getDateStr()
            startDateTime = getStringExtra(INTENT_DEFAULT_START_DATETIME) ?: curDateTime
            val minDatetime = getStringExtra(INTENT_MIN_DATE) ?: "2010-01-01"
            val maxDatetime = getStringExtra(INTENT_MAX_DATE) ?: curDateTime
            // Bounds are cut at fixed positions, so the strings must begin with yyyy-MM-dd. For
            // the fallback "2010-01-01" this gives 2010, 1 and 1.
            minYear = minDatetime.substring(0, 4).toInt()
            minMonth = minDatetime.substring(5, 7).toInt()
            minDay = minDatetime.substring(8, 10).toInt()
            maxYear = maxDatetime.substring(0, 4).toInt()
            maxMonth = maxDatetime.substring(5, 7).toInt()
            maxDay = maxDatetime.substring(8, 10).toInt()
            // The default date may carry a time after a space. Only the part before the space is
            // split on '-' into year, month and day.
            startDateTime.split(' ')[0].split('-').let {
                startYear = it[0].toInt()
                startMonth = it[1].toInt()
                startDay = it[2].toInt()
            }
            curDateTime.split(' ')[0].split('-').let {
                curYear = it[0].toInt()
                curMonth = it[1].toInt()
                curDay = it[2].toInt()
            }
        }

        binding.apply {
            if (!TextUtils.isEmpty(title))
                titleBar.setTitleName(title)
            startYearNp.minValue = minYear
            startYearNp.maxValue = maxYear
            // Month bounds depend on the chosen year. For example, with minYear 2010 and minMonth
            // 4, picking 2010 limits months to 4–12, or to 4–maxMonth when the minimum and maximum
            // share a year. That case matches the first branch, because it is checked before
            // maxYear.
            startYearNp.setOnValueChangedListener { picker, oldVal, newVal ->
                Logger.log("start_year_np:$oldVal -> $newVal")
                when (newVal) {
                    minYear -> {
                        binding.startMonthNp.minValue = minMonth
                        if (minYear == maxYear) {
                            binding.startMonthNp.maxValue = maxMonth
                        } else {
                            binding.startMonthNp.maxValue = 12
                        }
                        updateDayRange(binding.startYearNp, binding.startMonthNp, binding.startDayNp, binding.startMonthNp.value)
                    }
                    maxYear -> {
                        binding.startMonthNp.minValue = 1
                        binding.startMonthNp.maxValue = maxMonth
                        updateDayRange(binding.startYearNp, binding.startMonthNp, binding.startDayNp, binding.startMonthNp.value)
                    }
                    else -> {
                        binding.startMonthNp.minValue = 1
                        binding.startMonthNp.maxValue = 12
                        // 年份变化后重新判断二月的28/29天
                        updateDayRange(binding.startYearNp, binding.startMonthNp, binding.startDayNp, binding.startMonthNp.value)
                    }
                }
            }
            startMonthNp.setOnValueChangedListener { _, oldVal, newVal ->
                Logger.log("start_month_np:$oldVal -> $newVal")
                updateDayRange(binding.startYearNp, binding.startMonthNp, binding.startDayNp, newVal)
            }
            startDayNp.setOnValueChangedListener { _, oldVal, newVal ->
                Logger.log("start_day_np:$oldVal -> $newVal")
                onDateChanged()
            }
            // Values are applied in year, month, day order because each listener derives the next
            // picker's range from the pickers before it.
            startYearNp.setValueWithNotify(startYear)
            startMonthNp.setValueWithNotify(startMonth)
            startDayNp.setValueWithNotify(startDay)

            onDateChanged()

            okBtn.setOnClickListener {
                val intent = Intent()
                // The result uses the same key as the default-date input, so a caller can pass it
                // back in as the next default.
                intent.putExtra(INTENT_DEFAULT_START_DATETIME, getSelectedDate())
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun onDateChanged() {

    }

    // 天数要按照当年，当月的闰月、平月、最大最小天数来变化。
    private fun updateDayRange(yearPicker: NumberPicker, monthPicker: NumberPicker, dayPicker: NumberPicker, newVal: Int) {
        // Example: with minYear 2010, minMonth 2 and minDay 10, choosing 2010-02 gives days from
        // 10 to the length of February. The range ends at maxDay instead when the minimum and
        // maximum fall in the same month.
        if (yearPicker.value == minYear && monthPicker.value == minMonth) {
            dayPicker.minValue = minDay
            if (minYear == maxYear && minMonth == maxMonth) {
                dayPicker.maxValue = maxDay
            } else {
                // newVal is the month the caller passes in. It is used together with the year
                // picker's current value to find the month length.
                dayPicker.maxValue = MonthDays.daysInMonth(yearPicker.value, newVal)
            }
        } else if (yearPicker.value == maxYear && monthPicker.value == maxMonth) {
            dayPicker.minValue = 1
            dayPicker.maxValue = maxDay
        } else {
            dayPicker.minValue = 1
            dayPicker.maxValue = MonthDays.daysInMonth(yearPicker.value, newVal)
        }
        onDateChanged()
    }

    companion object {

        const val TITLE = "title"

        // 表示默认开始日期时间的参数key。
        const val INTENT_DEFAULT_START_DATETIME = "defaultStartDatetime"

        // 表示最小日期的key。
        const val INTENT_MIN_DATE = "minDate"

        // 表示最大日期的key。（默认为curDateTime）
        const val INTENT_MAX_DATE = "maxDate"
    }
}
