/*
 * Shows a popup where the user picks a start and an end date, each with year, month and day
 * pickers, plus a choice between flow-out date and expected arrival date, and returns the choice
 * to the caller. onCreate reads the initial range and date type from intent extras and bounds both
 * year pickers from two DateUtil2 dates. It then registers listeners that keep each day picker's
 * range matching its month and refresh the two date labels, and only after that sets the initial
 * values. OK checks the order and span of the dates before returning RESULT_OK with extras; close
 * returns RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ui.MonthDays
import app.ui.setValueWithNotify
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityPopDateMultiPickerBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DateUtil2
import java.text.ParseException
import log.Logger
import app.navigation.PurchaseDateSettings

class PopDateMultiPicker : PopBaseActivity() {

    private lateinit var binding: ActivityPopDateMultiPickerBinding

    /**
     * Year bounds for both year pickers; these initial values are overwritten in onCreate before
     * any picker uses them.
     */
    private var minYear = 2010
    private var minMonth = 1
    private var minDay = 1
    private var maxYear = 2020
    private var maxMonth = 12
    private var maxDay = 31

    /**
     * Fallback range used when the caller passes no startDate or endDate extra; either value must
     * split on '-' into at least three numeric parts.
     */
    private var startDate: String = PurchaseDateSettings.getPurchaseStartDate()
    private var endDate: String = PurchaseDateSettings.getPurchaseEndDate()
    /**
     * Must match R.string.expected_arrival_date to preselect arrival; any other text preselects
     * flow-out.
     */
    private var dateType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPopDateMultiPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val intent: Intent = intent
        // The strings returned for -10 and 10 are read by fixed position: year from characters
        // 0–3, month from 5–6 and day from 8–9, so they must use that layout.
        val minDateStr = DateUtil2.getFetureDate(-10)
        val maxDateStr = DateUtil2.getFetureDate(10)

        minYear = minDateStr.substring(0, 4).toInt()
        minMonth = minDateStr.substring(5, 7).toInt()
        minDay = minDateStr.substring(8, 10).toInt()

        maxYear = maxDateStr.substring(0, 4).toInt()
        maxMonth = maxDateStr.substring(5, 7).toInt()
        maxDay = maxDateStr.substring(8, 10).toInt()
        startDate = intent.getStringExtra("startDate") ?: PurchaseDateSettings.getPurchaseStartDate()
        endDate = intent.getStringExtra("endDate") ?: PurchaseDateSettings.getPurchaseEndDate()
        // A missing DateType extra throws here and the popup does not open.
        dateType = intent.getStringExtra("DateType")!!
        binding.startYearPicker.apply {
            minValue = minYear
            maxValue = maxYear
            setOnValueChangedListener { picker, oldVal, newVal ->
                Logger.info("year_np:$oldVal -> $newVal")
                // Changing the year only matters for February: switching 2024 to 2023 while month
                // is 2 shrinks the day range from 29 to 28.
                binding.startMonthPicker.maxValue = 12
                if (binding.startMonthPicker.value == 2) {
                    setStartDayMaxValue(2)
                }
                updateDateTexts()
            }
        }
        // Each month change resets the day range, for example month 4 gives days 1..30, and
        // refreshes the labels through setStartDayMaxValue.
        binding.startMonthPicker.setOnValueChangedListener({ picker, oldVal, newVal ->
            Logger.info("month_np:${oldVal} -> ${newVal}")
            setStartDayMaxValue(newVal)
        })
        binding.startDayPicker.setOnValueChangedListener({ picker, oldVal, newVal ->
            Logger.info("day_np:${oldVal} -> ${newVal}")
            updateDateTexts()
        })
        val startParts = startDate.split('-')
        val startYearValue = startParts[0].toInt()
        val startMonthValue = startParts[1].toInt()
        val startDayValue = startParts[2].toInt()
        // The listeners are attached first, so any callback that setValueWithNotify triggers
        // already finds day bounds and labels wired. Year is set before month, so the month's day
        // range is computed against the caller's year.
        binding.startYearPicker.setValueWithNotify(startYearValue)
        binding.startMonthPicker.setValueWithNotify(startMonthValue)
        binding.startDayPicker.setValueWithNotify(startDayValue)

        binding.endYearPicker.apply {
            minValue=minYear
            maxValue=maxYear
            setOnValueChangedListener { picker, oldVal, newVal ->
                Logger.info("year_np:$oldVal -> $newVal")
                // Mirrors the start year listener for the end pickers.
                binding.endMonthPicker.maxValue = 12
                if (binding.endMonthPicker.value == 2) {
                    setEndDayMaxValue(2)
                }
                updateDateTexts()
            }
        }
        binding.endMonthPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.info("month_np:${oldVal} -> ${newVal}")
            setEndDayMaxValue(newVal)
        }
        binding.endDayPicker.setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.info("day_np:${oldVal} -> ${newVal}")
            updateDateTexts()
        }
        val endParts = endDate.split('-')

        val endYearValue = endParts[0].toInt()
        val endMonthValue = endParts[1].toInt()
        val endDayValue = endParts[2].toInt()

        binding.endYearPicker.setValueWithNotify(endYearValue)
        binding.endMonthPicker.setValueWithNotify(endMonthValue)
        binding.endDayPicker.setValueWithNotify(endDayValue)

        findViewById<View>(R.id.close_ib).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        // Preselects the date-type toggle from the incoming DateType; the two texts are kept
        // mutually exclusive by the click listeners below.
        if(getString(R.string.expected_arrival_date)==dateType){
            binding.specifiedArriveDateText.isActivated = true
            binding.flowOutDateText.isActivated = false
        }else{
            binding.specifiedArriveDateText.isActivated = false
            binding.flowOutDateText.isActivated = true
        }

        // The start date (mfg) tab is shown as selected at open, matching its blue text.
        binding.mfgDateLayout.isActivated = true
        binding.mfgDateText.isActivated = true
        binding.mfgDateText.setTextColor(resources.getColor(R.color.blue) )
        binding.expDateText.setTextColor(resources.getColor(R.color.gray02) )

        // Tapping a whole tab row forwards to its text's click handler, so both share one
        // switching path.
        binding.mfgDateLayout.setOnClickListener {
            binding.mfgDateText.performClick()
        }
        binding.expDateLayout.setOnClickListener {
            binding.expDateText.performClick()
        }
        binding.flowOutDateText.setOnClickListener {
            binding.flowOutDateText.isActivated = true
            binding.specifiedArriveDateText.isActivated = false
        }
        binding.specifiedArriveDateText.setOnClickListener {
            binding.specifiedArriveDateText.isActivated = true
            binding.flowOutDateText.isActivated = false
        }
        // Shows the start pickers and hides the end pickers; mfgDateText carries the start date
        // and expDateText the end date, both written by updateDateTexts.
        binding.mfgDateText.setOnClickListener {
            binding.expLayout.visibility=View.GONE
            binding.mfgLayout.visibility=View.VISIBLE

            binding.mfgDateText.isActivated = true
            binding.mfgDateText.setTextColor(resources.getColor(R.color.blue) )
            binding.expDateText.setTextColor(resources.getColor(R.color.gray02) )

            binding.expDateText.isActivated = false
            binding.mfgDateLayout.isActivated = true
            binding.expDateLayout.isActivated = false
        }
        binding.expDateText.setOnClickListener {
            binding.expLayout.visibility=View.VISIBLE
            binding.mfgLayout.visibility=View.GONE

            binding.mfgDateText.isActivated = true
            binding.mfgDateText.setTextColor(resources.getColor(R.color.gray02) )
            binding.expDateText.setTextColor(resources.getColor(R.color.blue) )

            binding.mfgDateText.isActivated = false
            binding.mfgDateLayout.isActivated = false
            binding.expDateText.isActivated = true
            binding.expDateLayout.isActivated = true

        }


        binding.okButton.setOnClickListener {
            val startYear = binding.startYearPicker.value
            val startMonth = binding.startMonthPicker.value
            val startDay = binding.startDayPicker.value
            // Dates are compared as strings, so the order check holds only when formatDate pads
            // year, month and day to fixed widths.
            val startDateStr = DateUtil2.formatDate(startYear,startMonth,startDay)
            val endYear = binding.endYearPicker.value
            val endMonth = binding.endMonthPicker.value
            val endDay = binding.endDayPicker.value
            val endDateStr = DateUtil2.formatDate(endYear,endMonth,endDay)
            if (startDateStr > endDateStr) {
                showErrorMessage(R.string.start_end_time_error)
                return@setOnClickListener
            }

            // 限制日期范围
            val dateRangeLimit = 30
            try {
                // A span where daysBetween returns 31 or more is rejected. If parsing fails, the
                // error is only printed and the dates are still returned.
                if (DateUtil2.daysBetween(startDateStr, endDateStr) > dateRangeLimit) {
                    showErrorMessage(getString(R.string.date_range_error, dateRangeLimit))
                    return@setOnClickListener
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            val intent = Intent()
            intent.putExtra("startDate", startDateStr)
            intent.putExtra("endDate", endDateStr)
            // DateType is taken from the flow-out toggle alone; whenever it is not activated, the
            // expected arrival text is sent.
            intent.putExtra(
                "DateType",
                if (binding.flowOutDateText.isActivated) getString(R.string.flow_out_date) else getString(
                    R.string.expected_arrival_date
                )
            )
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }


    /**
     * Rebuilds both labels from all six pickers' current values, so it can be called after any
     * single picker changes.
     */
    private fun updateDateTexts() {
        binding.mfgDateText.text = DateUtil2.formatDate(
            binding.startYearPicker.value,
            binding.startMonthPicker.value,
            binding.startDayPicker.value
        )
        binding.expDateText.text = DateUtil2.formatDate(
            binding.endYearPicker.value,
            binding.endMonthPicker.value,
            binding.endDayPicker.value
        )
    }

    /**
     * Limits the end day picker to the length of month newVal in the currently selected end year;
     * the year listener passes 2 to recheck February.
     */
    private fun setEndDayMaxValue(newVal: Int) {
        binding.endDayPicker.minValue = 1
        binding.endDayPicker.maxValue = MonthDays.daysInMonth(
            binding.endYearPicker.value,
            newVal
        )
        updateDateTexts()
    }

    /**
     * Start-side twin of setEndDayMaxValue, reading the start year picker.
     */
    private fun setStartDayMaxValue(newVal: Int) {
        binding.startDayPicker.minValue = 1
        binding.startDayPicker.maxValue = MonthDays.daysInMonth(
            binding.startYearPicker.value,
            newVal
        )
        updateDateTexts()
    }

    companion object
}
