/*
 * A popup activity where the user picks a start date and an end date, each with year, month and
 * day number pickers, and gets both back as formatted strings. onCreate limits the year pickers to
 * a window around today and attaches the change listeners. It then sets the starting values, taken
 * from intent extras or the stored purchase date settings, through setValueWithNotify, so the
 * listeners set the day ranges and summary text. Changing the month resizes the day picker;
 * changing the year does so only when February is selected. Confirm checks the order of the dates
 * and a 30-day limit before returning RESULT_OK.
 */
package cn.valririo.www.android_phone_pos

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ui.MonthDays
import app.ui.setValueWithNotify
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DateUtil2
import com.shawnlin.numberpicker.NumberPicker
import java.text.ParseException
import log.Logger
import app.navigation.PurchaseDateSettings

class PopDatePicker : PopBaseActivity() {

    private lateinit var binding: cn.valririo.www.android_phone_pos.databinding.ActivityPopDatePickerBinding

    /**
     * These defaults are replaced in onCreate; of them, only minYear and maxYear are applied to
     * the pickers.
     */
    private var minYear = 2010
    private var minMonth = 1
    private var minDay = 1
    private var maxYear = 2020
    private var maxMonth = 12
    private var maxDay = 31

    /**
     * Initial values only; onCreate overwrites both, preferring the intent extras of the same
     * names.
     */
    private var startDate = PurchaseDateSettings.getPurchaseStartDate()
    private var endDate = PurchaseDateSettings.getPurchaseEndDate()
    companion object {
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = cn.valririo.www.android_phone_pos.databinding.ActivityPopDatePickerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val currentBundle = intent

        // The fixed substring positions assume DateUtil2 returns a yyyy-MM-dd layout; year comes
        // from characters 0–3, month from 5–6, day from 8–9.
        val minDate = DateUtil2.getFetureDate(-10)
        val maxDate = DateUtil2.getFetureDate(10)
        minYear = minDate.substring(0, 4).toInt()
        minMonth = minDate.substring(5, 7).toInt()
        minDay = minDate.substring(8, 10).toInt()
        maxYear = maxDate.substring(0, 4).toInt()
        maxMonth = maxDate.substring(5, 7).toInt()
        maxDay = maxDate.substring(8, 10).toInt()

        startDate = intent.getStringExtra("startDate") ?: PurchaseDateSettings.getPurchaseStartDate()
        endDate = intent.getStringExtra("endDate") ?: PurchaseDateSettings.getPurchaseEndDate()

        // Listeners are attached before any value is set so that the setValueWithNotify calls
        // below can reach them and size the day picker.
        binding.startYearNp.minValue = minYear
        binding.startYearNp.maxValue = maxYear
        binding.startYearNp.setOnValueChangedListener { picker, oldVal, newVal ->
            onStartYearChanged(picker, oldVal, newVal)
        }
        binding.startMonthNp.setOnValueChangedListener { picker, oldVal, newVal ->
            onStartMonthChanged(picker, oldVal, newVal)
        }
        binding.startDayNp.setOnValueChangedListener { picker, oldVal, newVal ->
            onStartDayChanged(picker, oldVal, newVal)
        }
        // The date must split into at least three numeric parts on '-'; fewer parts throw an index
        // error and non-numeric parts throw NumberFormatException.
        val startSplit = startDate.split('-')
        val startCurrentYear = startSplit[0].toInt()
        val startCurrentMonth = startSplit[1].toInt()
        val startCurrentDay = startSplit[2].toInt()
        // Year is set before month and month before day, so the day picker's maximum already fits
        // the month when the day value arrives.
        binding.startYearNp.setValueWithNotify(startCurrentYear)
        binding.startMonthNp.setValueWithNotify(startCurrentMonth)
        binding.startDayNp.setValueWithNotify(startCurrentDay)

        binding.endYearNp.minValue = minYear
        binding.endYearNp.maxValue = maxYear
        binding.endYearNp.setOnValueChangedListener { picker, oldVal, newVal ->
            onEndYearChanged(picker, oldVal, newVal)
        }
        binding.endMonthNp.setOnValueChangedListener { picker, oldVal, newVal ->
            onEndMonthChanged(picker, oldVal, newVal)
        }
        binding.endDayNp.setOnValueChangedListener { picker, oldVal, newVal ->
            onEndDayChanged(picker, oldVal, newVal)
        }
        val endSplit = endDate.split('-')
        val endCurrentYear = endSplit[0].toInt()
        val endCurrentMonth = endSplit[1].toInt()
        val endCurrentDay = endSplit[2].toInt()
        binding.endYearNp.setValueWithNotify(endCurrentYear)
        binding.endMonthNp.setValueWithNotify(endCurrentMonth)
        binding.endDayNp.setValueWithNotify(endCurrentDay)

        findViewById<View>(R.id.close_ib).setOnClickListener { view -> onCloseClicked(view) }
        binding.okBtn.setOnClickListener { view -> onConfirmClicked(view) }
    }

    /**
     * February is the only month whose length depends on the year, so only then is the day range
     * recomputed, e.g. 2024 to 2023 turns a 29-day maximum into 28.
     */
    private fun onStartYearChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        Logger.log("year_np:$oldVal -> $newVal")
        binding.startMonthNp.maxValue = 12
        if(binding.startMonthNp.value == 2)
            updateStartDayRange(2)
        updateDateText()
    }

    private fun onStartMonthChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        Logger.log("month_np:$oldVal -> $newVal")
        // newVal is the new month, which updateStartDayRange pairs with the current year.
        updateStartDayRange(newVal)
    }

    private fun onStartDayChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        Logger.log("day_np:$oldVal -> $newVal")
        updateDateText()
    }

    /**
     * Mirrors onStartYearChanged for the end pickers.
     */
    private fun onEndYearChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        Logger.log("year_np:$oldVal -> $newVal")
        binding.endMonthNp.maxValue = 12
        if(binding.endMonthNp.value == 2)
            updateEndDayRange(2)
        updateDateText()
    }

    private fun onEndMonthChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        Logger.log("month_np:$oldVal -> $newVal")
        updateEndDayRange(newVal)
    }

    private fun onEndDayChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        Logger.log("day_np:$oldVal -> $newVal")
        updateDateText()
    }

    /**
     * Returns no data, so the caller only sees RESULT_CANCELED.
     */
    private fun onCloseClicked(view: View) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun onConfirmClicked(view: View) {

        val startDate = DateUtil2.formatDate(
            binding.startYearNp.value,
            binding.startMonthNp.value,
            binding.startDayNp.value
        )
        val endDate = DateUtil2.formatDate(
            binding.endYearNp.value,
            binding.endMonthNp.value,
            binding.endDayNp.value        )

        // This string comparison gives date order only when formatDate emits fixed-width,
        // zero-padded fields.
        if(startDate.compareTo(endDate) > 0) {
            showToast(R.string.start_end_time_error)
            return
        }

        // A ParseException is only printed; execution then falls through and the range is returned
        // as accepted.
        try {
            if(DateUtil2.daysBetween(startDate, endDate) > 30) {
                showErrorMessage(getString(R.string.date_range_error, 30))
                return
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // The extras use the same keys as the input, so a caller can pass the result back in to
        // reopen the picker on the same range.
        val returnInt = Intent()
        returnInt.putExtra("startDate", startDate)
        returnInt.putExtra("endDate", endDate)
        setResult(Activity.RESULT_OK, returnInt)
        finish()
    }

    /**
     * Shows the pending range as "start ~ end" in the same format that confirm returns.
     */
    private fun updateDateText() {
        val text = "${DateUtil2.formatDate(binding.startYearNp.value, binding.startMonthNp.value, binding.startDayNp.value)} ~ " +
                "${DateUtil2.formatDate(binding.endYearNp.value, binding.endMonthNp.value, binding.endDayNp.value)}"
        binding.choseInfoTv.text = text
    }

    /**
     * newVal is a month, not a day; e.g. year 2023 with month 2 gives a maximum of 28.
     */
    private fun updateEndDayRange(newVal: Int) {
        binding.endDayNp.minValue = 1
        binding.endDayNp.maxValue = MonthDays.daysInMonth(binding.endYearNp.value, newVal)
        updateDateText()
    }

    private fun updateStartDayRange(newVal: Int) {
        binding.startDayNp.minValue = 1
        binding.startDayNp.maxValue = MonthDays.daysInMonth(binding.startYearNp.value, newVal)
        updateDateText()
    }
}
