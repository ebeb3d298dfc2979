/*
 * Shows a popup where the user picks a start date and an end date with two sets of year, month and
 * day NumberPickers, plus one of two time types, and returns them to the caller. onCreate parses
 * the "startDate" and "endDate" extras and wires the listeners. Year and month changes recompute
 * the valid day range, and picker changes rewrite the two date labels. It then seeds the pickers.
 * Only one picker panel is visible at a time, and tapping a date label swaps between them.
 * Confirming reads the pickers, rejects a start later than the end, and returns timeType,
 * startDate and endDate with RESULT_OK; closing returns RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.MonthDays
import app.ui.setValueWithNotify
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DateUtil2
import com.shawnlin.numberpicker.NumberPicker
import log.Logger
import app.ids.ViewIds

class PopAppointmentStartEndDatePicker : PopBaseActivity() {

    companion object {

        /**
         * Values for the "timeType" extra, read on start and written back in the result.
         * PICK_DATE_TIME is the fallback when the extra is missing and is chosen by the
         * type_created_datetime_tv tab; PICK_DATE_ONLY is chosen by type_take_datetime_tv.
         */
        const val PICK_DATE_ONLY = 1
        const val PICK_DATE_TIME = 2 //默认
    }

    private var title: String? = null
    private var timeType: Int = PICK_DATE_TIME


    /**
     * Raw extras, also used as the initial label text before any picker change.
     */
    private lateinit var startDate :String
    private lateinit var endDate :String
    /**
     * These defaults are placeholders that onCreate overwrites from the parsed extras.
     */
    private var startYear = 2025
    private var startMonth = 1
    private var startDay = 1

    private var endYear = 2026
    private var endMonth = 1
    private var endDay = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_appointment_start_end_date_picker)

        val intent = intent
        // Any value other than PICK_DATE_TIME is highlighted as the PICK_DATE_ONLY tab below.
        timeType = intent.getIntExtra("timeType", PICK_DATE_TIME)
        // Both extras are required, so a missing one throws at the !! operator. The split expects
        // at least three '-' separated numeric parts: "2025-03-07" gives year 2025, month 3, day
        // 7. Fewer parts or non-digit parts throw.
        startDate = intent.getStringExtra("startDate")!!
        endDate = intent.getStringExtra("endDate")!!

        val startTimes = startDate.split('-')
        startYear = startTimes[0].toInt()
        startMonth = startTimes[1].toInt()

        startDay = startTimes[2].toInt()

        val endTimes = endDate.split('-')
        endYear = endTimes[0].toInt()
        endMonth = endTimes[1].toInt()

        endDay = endTimes[2].toInt()


        // A year change only affects February, whose length depends on the year, so the day range
        // is recomputed only when the month picker shows 2. Other months keep their current day
        // range, and the month picker's maximum is reset to 12.
        findViewById<NumberPicker>(ViewIds.start_year_np).setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.log("start_year_np ===" + newVal)
            findViewById<NumberPicker>(ViewIds.start_month_np).maxValue = 12
            if (findViewById<NumberPicker>(ViewIds.start_month_np).value == 2) {
                updateStartDayRange(2);
            }
            updateDateText()
        }

        // A month change recomputes the day range for the new month, and updateStartDayRange also
        // refreshes both labels.
        findViewById<NumberPicker>(ViewIds.start_month_np).setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.log("month_np:$oldVal -> $newVal")
            updateStartDayRange(newVal)
        }

        // Day changes need no range work, only a label refresh.
        findViewById<NumberPicker>(ViewIds.start_day_np).setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.log("day_np:$oldVal -> $newVal")
            updateDateText()
        }


        // The same rules as the start year picker, applied to the end set.
        findViewById<NumberPicker>(ViewIds.end_year_np).setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.log("end_year_np ===" + newVal)
            findViewById<NumberPicker>(ViewIds.end_month_np).maxValue = 12
            if (findViewById<NumberPicker>(ViewIds.end_month_np).value == 2) {
                updateEndDayRange(2)
            }
            updateDateText()
        }

        findViewById<NumberPicker>(ViewIds.end_month_np).setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.log("month_np:$oldVal -> $newVal")
            updateEndDayRange(newVal)
        }

        findViewById<NumberPicker>(ViewIds.end_day_np).setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.log("day_np:$oldVal -> $newVal")
            updateDateText()
        }

        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(ViewIds.title_tv).setText(title)
        }

        // Closing returns no data, only RESULT_CANCELED.
        findViewById<ImageView>(ViewIds.close_ib).setOnClickListener { view ->
            setResult(RESULT_CANCELED)
            finish()
        }

        // The two type tabs are mutually exclusive: each click activates one, deactivates the
        // other and sets timeType. timeType is only read again when OK builds the result.
        findViewById<TextView>(ViewIds.type_created_datetime_tv).setOnClickListener { view ->
            findViewById<TextView>(ViewIds.type_created_datetime_tv).setActivated(true)
            findViewById<TextView>(ViewIds.type_take_datetime_tv).setActivated(false)
            timeType = PICK_DATE_TIME
        }

        findViewById<TextView>(ViewIds.type_take_datetime_tv).setOnClickListener { view ->
            findViewById<TextView>(ViewIds.type_created_datetime_tv).setActivated(false)
            findViewById<TextView>(ViewIds.type_take_datetime_tv).setActivated(true)
            timeType = PICK_DATE_ONLY
        }

        // Tapping a date label shows that date's picker panel, hides the other, and moves the
        // highlight colour and activated state to it. The hidden pickers keep their values.
        findViewById<TextView>(ViewIds.start_date_tv).setOnClickListener { view ->
            findViewById<LinearLayout>(ViewIds.end_ll).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.start_ll).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.start_date_tv).setActivated(true)
            findViewById<TextView>(ViewIds.start_date_tv).setTextColor(resources.getColor(R.color.pp_blue));
            findViewById<TextView>(ViewIds.end_date_tv).setTextColor(resources.getColor(R.color.gray02));
            findViewById<TextView>(ViewIds.end_date_tv).setActivated(false)
            findViewById<FrameLayout>(ViewIds.start_date_fl).setActivated(true)
            findViewById<FrameLayout>(ViewIds.end_date_fl).setActivated(false)
        }

        findViewById<TextView>(ViewIds.end_date_tv).setOnClickListener { view ->
            findViewById<LinearLayout>(ViewIds.end_ll).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.start_ll).visibility = View.GONE
            findViewById<TextView>(ViewIds.end_date_tv).setActivated(true)
            findViewById<TextView>(ViewIds.end_date_tv).setTextColor(resources.getColor(R.color.pp_blue));
            findViewById<TextView>(ViewIds.start_date_tv).setTextColor(resources.getColor(R.color.gray02));
            findViewById<TextView>(ViewIds.start_date_tv).setActivated(false)
            findViewById<FrameLayout>(ViewIds.end_date_fl).setActivated(true)
            findViewById<FrameLayout>(ViewIds.start_date_fl).setActivated(false)
        }


        // The initial tab highlight follows the incoming timeType.
        if (PICK_DATE_TIME == timeType) {
            findViewById<TextView>(ViewIds.type_created_datetime_tv).setActivated(true)
            findViewById<TextView>(ViewIds.type_take_datetime_tv).setActivated(false)
        } else {
            findViewById<TextView>(ViewIds.type_created_datetime_tv).setActivated(false)
            findViewById<TextView>(ViewIds.type_take_datetime_tv).setActivated(true)
        }




        // The initial state matches a tap on start_date_tv: start is highlighted and the end panel
        // is hidden.
        findViewById<FrameLayout>(ViewIds.start_date_fl).isActivated = true
        findViewById<TextView>(ViewIds.start_date_tv).isActivated = true
        findViewById<TextView>(ViewIds.start_date_tv).setTextColor(resources.getColor(R.color.pp_blue));
        findViewById<TextView>(ViewIds.end_date_tv).setTextColor(resources.getColor(R.color.gray02));
        findViewById<LinearLayout>(ViewIds.end_ll).visibility = View.GONE


        // The labels show the raw extras until a picker change rewrites them through
        // DateUtil2.formatDate.
        findViewById<TextView>(ViewIds.start_date_tv).text = startDate
        findViewById<TextView>(ViewIds.end_date_tv).text = endDate


        // The pickers are seeded after all listeners are attached, year before month and month
        // before day. If setValueWithNotify fires the value-change listeners, the day range for
        // the seeded month is in place before the day is set.
        findViewById<NumberPicker>(ViewIds.start_year_np).setValueWithNotify(startYear);
        findViewById<NumberPicker>(ViewIds.start_month_np).setValueWithNotify(startMonth)
        findViewById<NumberPicker>(ViewIds.start_day_np).setValueWithNotify(startDay)

        findViewById<NumberPicker>(ViewIds.end_year_np).setValueWithNotify(endYear);
        findViewById<NumberPicker>(ViewIds.end_month_np).setValueWithNotify(endMonth)
        findViewById<NumberPicker>(ViewIds.end_day_np).setValueWithNotify(endDay)

        // The result is built from the picker values, not from the label text.
        findViewById<Button>(ViewIds.ok_btn).setOnClickListener { view ->
            val dateString1 = DateUtil2.formatDate(
                findViewById<NumberPicker>(ViewIds.start_year_np).getValue(),
                findViewById<NumberPicker>(ViewIds.start_month_np).getValue(),
                findViewById<NumberPicker>(ViewIds.start_day_np).getValue()
            )

            val dateString2 = DateUtil2.formatDate(
                findViewById<NumberPicker>(ViewIds.end_year_np).getValue(),
                findViewById<NumberPicker>(ViewIds.end_month_np).getValue(),
                findViewById<NumberPicker>(ViewIds.end_day_np).getValue()
            )
            // compareTo is a lexicographic comparison of the two formatted strings. When start
            // sorts after end, the warning is shown and the popup stays open; equal dates pass.
            if(dateString1.compareTo(dateString2)>0){
                showMessage(R.string.end_time_bigger_than_start_time_warning)
                return@setOnClickListener
            }

            // The result uses the same keys the popup reads on start, so a caller can pass it
            // straight back in.
            val intent = Intent();
            intent.putExtra("timeType", timeType);
            intent.putExtra("startDate", dateString1)
            intent.putExtra("endDate", dateString2)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Rebuilds both labels from all six pickers, not just the one that changed, so any listener
     * can call it.
     */
    private fun updateDateText() {

        findViewById<TextView>(ViewIds.start_date_tv).setText(
            DateUtil2.formatDate(
                findViewById<NumberPicker>(ViewIds.start_year_np).getValue(),
                findViewById<NumberPicker>(ViewIds.start_month_np).getValue(),
                findViewById<NumberPicker>(ViewIds.start_day_np).getValue()
            )
        )

        findViewById<TextView>(ViewIds.end_date_tv).setText(
            DateUtil2.formatDate(
                findViewById<NumberPicker>(ViewIds.end_year_np).getValue(),
                findViewById<NumberPicker>(ViewIds.end_month_np).getValue(),
                findViewById<NumberPicker>(ViewIds.end_day_np).getValue()
            )
        )
    }

    /**
     * 动态更新day范围
     */
    private fun updateStartDayRange(newVal: Int) {
        // Uses the value currently in the start year picker with the given month. minValue is
        // reset to 1 and maxValue becomes that month's length. For example, moving from month 1 to
        // month 2 lowers the upper bound from the January count to the February count for that
        // year.
        val daysInMonth = MonthDays.daysInMonth(
            findViewById<NumberPicker>(ViewIds.start_year_np).getValue(),
            newVal
        );
        findViewById<NumberPicker>(ViewIds.start_day_np).minValue = 1
        findViewById<NumberPicker>(ViewIds.start_day_np).maxValue = daysInMonth
        updateDateText()
    }

    /**
     * Mirror of updateStartDayRange for the end pickers, reading the end year picker.
     */
    private fun updateEndDayRange(newVal: Int) {
        val daysInMonth = MonthDays.daysInMonth(
            findViewById<NumberPicker>(ViewIds.end_year_np).getValue(),
            newVal
        );
        findViewById<NumberPicker>(ViewIds.end_day_np).minValue = 1
        findViewById<NumberPicker>(ViewIds.end_day_np).maxValue = daysInMonth
        updateDateText()
    }
}
