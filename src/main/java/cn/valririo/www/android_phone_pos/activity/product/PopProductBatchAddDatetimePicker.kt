/*
 * Lets the user enter a batch number and pick a production date and an expiry date, then returns
 * all three to the calling activity as a result. onCreate sets the year range of both picker sets
 * from DateUtil2.dateOffset(-1000) and dateOffset(1000) and starts both sets on today. Every
 * picker change runs through the day-range helpers and then updateDateDisplay, which rewrites both
 * date labels and the shelf-life day count. One shared number keyboard fragment edits either the
 * batch number or the shelf-life field. Typing a day count into shelf life moves the expiry
 * pickers to the production date plus that many days.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.NumberUtil2
import com.shawnlin.numberpicker.NumberPicker
import kotlinx.android.synthetic.main.activity_pop_add_batch_datetime_picker.*
import log.Logger
import app.ui.MonthDays
import app.ui.ScanLauncher
import app.ui.setValueWithNotify
import java.util.Date

class PopProductBatchAddDatetimePicker : BaseActivity() {
    /**
     * Starting values only; onCreate overwrites all nine date fields before any picker reads them.
     * After that, the mfg fields also carry the expiry date computed from shelf life.
     */
    private var mfgYear = 1991
    private var mfgMonth = 0
    private var mfgDay = 1
    private var minYear = 2010
    private var minMonth = 1
    private var minDay = 1
    private var maxYear = 2020
    private var maxMonth = 12
    private var maxDay = 31
    /**
     * Created with the activity and reused for every input field; only its target view and its
     * visibility change.
     */
    private var keyboardFragment = GenNumberKeyboardFragment()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with request code 58 fills the batch number from the "qrCode"
        // extra; every other result is ignored.
        if (requestCode == 58 && resultCode == Activity.RESULT_OK) {
            batch_no.text = data!!.getStringExtra("qrCode")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_add_batch_datetime_picker)

        intent

        val today = DateUtil2.today()

        val minDateStr = DateUtil2.dateOffset(-1000)
        val maxDateStr = DateUtil2.dateOffset(1000)

        // These fixed substring positions (year 0–4, month 5–7, day 8–10) assume dateOffset
        // returns zero-padded year-month-day text.
        minYear = minDateStr.substring(0, 4).toInt()
        minMonth = minDateStr.substring(5, 7).toInt()
        minDay = minDateStr.substring(8, 10).toInt()
        maxYear = maxDateStr.substring(0, 4).toInt()
        maxMonth = maxDateStr.substring(5, 7).toInt()
        maxDay = maxDateStr.substring(8, 10).toInt()

        // Splitting on both '-' and ' ' keeps any trailing time part out of the day field, so only
        // indexes 0 to 2 are used.
        val todayArray = today.split('-', ' ')
        mfgYear = todayArray[0].toInt()
        mfgMonth = todayArray[1].toInt()
        mfgDay = todayArray[2].toInt()

        keyboardFragment.setActionType(9)
        keyboardFragment.setKeyboardStyle(1)
        switchFragment(keyboardFragment, R.id.keyboard_fl, false)

        keyboardFragment.setInputView(batch_no)
        keyboardFragment.setAppendListener(object : GenNumberKeyboardFragment.AppendListener {
            override fun onAppend(`val`: String): Boolean {
                // Typing a shelf life in days moves the expiry date to production date + days
                if (keyboardFragment.getInputView() == shelf_life_day_tv) {
                    // The days are added to the production date as shown by the mfg pickers, not
                    // to the current expiry date. For example, 30 days adds 30 × 86,400,000 =
                    // 2,592,000,000 ms.
                    val days = NumberUtil2.parseDecimal(keyboardFragment.getInputView()?.text.toString())
                    val date = DateUtil2.toMillis(DateUtil2.formatDate(mfg_year_np.value, mfg_month_np.value, mfg_day_np.value))
                    val exp = Date(date + days.toLong() * 24 * 60 * 60 * 1000)
                    val expDateStr = DateUtil2.formatDateTime(exp)
                    val expArray = expDateStr.split('-', ' ')

                    // These three values come from the shifted expiry date. Writing them into the
                    // mfg fields does not move the production pickers, because only the epx
                    // pickers are set below.
                    mfgYear = expArray[0].toInt()
                    mfgMonth = expArray[1].toInt()
                    mfgDay = expArray[2].toInt()

                    epx_year_np.setValueWithNotify(mfgYear)
                    epx_month_np.setValueWithNotify(mfgMonth)
                    epx_day_np.setValueWithNotify(mfgDay)
                }
                return false
            }
        })

        // Any action from the keyboard hides it, whatever actionData holds.
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                supportFragmentManager.beginTransaction().hide(keyboardFragment).commit()
            }
        })

        // Marks the batch field as active to match the keyboard's first input view set above.
        batch_no.isActivated = true

        //生产日期
        mfg_year_np.minValue = minYear
        mfg_year_np.maxValue = maxYear
        mfg_year_np.setOnValueChangedListener { picker: NumberPicker, oldVal: Int, newVal: Int ->
            Logger.log("year_np:" + oldVal + " -> " + newVal)
            // A year change can only alter February's length (28 or 29 days), so the day range is
            // recomputed only when February is selected.
            mfg_month_np.maxValue = 12
            if (mfg_month_np.value == 2) {
                updateMfgDayRange(2)
            }
            updateDateDisplay()
        }

        mfg_month_np.setOnValueChangedListener { picker, oldVal: Int, newVal: Int ->
            Logger.log("month_np:" + oldVal + " -> " + newVal)
            updateMfgDayRange(newVal)
            updateDateDisplay()
        }

        mfg_day_np.setOnValueChangedListener { picker, oldVal: Int, newVal: Int ->
            Logger.log("day_np:" + oldVal + " -> " + newVal)
            updateDateDisplay()
        }

        // Called after the listeners are attached, so any change notification from
        // setValueWithNotify reaches the day-range and display code.
        mfg_year_np.setValueWithNotify(mfgYear)
        mfg_month_np.setValueWithNotify(mfgMonth)
        mfg_day_np.setValueWithNotify(mfgDay)


        epx_year_np.minValue = minYear
        epx_year_np.maxValue = maxYear
        epx_year_np.setOnValueChangedListener { picker, oldVal, newVal ->
            Logger.log("year_np:" + oldVal + " -> " + newVal)
            epx_month_np.maxValue = 12
            if (epx_month_np.value == 2) {
                updateExpDayRange(2)
            }
            updateDateDisplay()
        }

        epx_month_np.setOnValueChangedListener { picker: NumberPicker, oldVal: Int, newVal: Int ->
            Logger.log("month_np:" + oldVal + " -> " + newVal)
            updateExpDayRange(newVal)
            updateDateDisplay()
        }


        epx_day_np.setOnValueChangedListener { numberPicker, oldVal, newVal ->
            Logger.log("day_np:" + oldVal + " -> " + newVal)
            updateDateDisplay()
        }

        // The expiry pickers start on the same date as production, so the initial shelf life shows
        // 0.
        epx_year_np.setValueWithNotify(mfgYear)
        epx_month_np.setValueWithNotify(mfgMonth)
        epx_day_np.setValueWithNotify(mfgDay)

        close_ib.setOnClickListener { v -> setResult(Activity.RESULT_CANCELED); finish() }
        left_iv.setOnClickListener { v -> exitActivity() }
        ok_btn.setOnClickListener { v ->
            val batchNo = batch_no.text.toString()
            // An empty batch number stops the confirm with a toast, and the activity stays open.
            if (TextUtils.isEmpty(batchNo)) {
                showToastById(R.string.scan_or_input_batch_no)
                return@setOnClickListener
            }

            val mfg = DateUtil2.formatDate(mfg_year_np.value, mfg_month_np.value, mfg_day_np.value)
            val exp = DateUtil2.formatDate(epx_year_np.value, epx_month_np.value, epx_day_np.value)
            // Compares the formatted strings, so it follows date order only if formatDate writes
            // fixed-width year-month-day text. Equal dates pass.
            if (mfg > exp) {
                showToastById(R.string.select_batch_date_error)
                return@setOnClickListener
            }

            // The caller reads the result under the keys "mfgDate", "epxDate" and "batchNo".
            val data = Intent().apply {
                putExtra("mfgDate", mfg)
                putExtra("epxDate", exp)
                putExtra("batchNo", batchNo)
            }
            setResult(Activity.RESULT_OK, data)
            finish()
        }

        scan_iv.setOnClickListener { v ->
            ScanLauncher.launch(activeActivity)
        }

        // The four fields below act as a single-choice group, and each click handler activates
        // exactly one of them. The batch and shelf-life fields show the keyboard and retarget it
        // to themselves.
        batch_no.setOnClickListener { v ->
            supportFragmentManager.beginTransaction().show(keyboardFragment).commit()
            keyboardFragment.setInputView(batch_no)
            batch_no.isActivated = true
            mfg_data_tv.isActivated = false
            exp_date_tv.isActivated = false
            shelf_life_day_tv.isActivated = false
        }

        // The date fields hide the keyboard and show their own picker row instead. Only one of
        // mfg_Ll and exp_Ll is visible at a time.
        mfg_data_tv.setOnClickListener { v ->
            supportFragmentManager.beginTransaction().hide(keyboardFragment).commit()
            exp_Ll.visibility = View.GONE
            mfg_Ll.visibility = View.VISIBLE
            keyboardFragment.setInputView(mfg_data_tv)
            batch_no.isActivated = false
            mfg_data_tv.isActivated = true
            exp_date_tv.isActivated = false
            shelf_life_day_tv.isActivated = false
        }

        exp_date_tv.setOnClickListener { v ->
            supportFragmentManager.beginTransaction().hide(keyboardFragment).commit()
            exp_Ll.visibility = View.VISIBLE
            mfg_Ll.visibility = View.GONE
            keyboardFragment.setInputView(exp_date_tv)
            batch_no.isActivated = false
            mfg_data_tv.isActivated = false
            exp_date_tv.isActivated = true
            shelf_life_day_tv.isActivated = false
        }

        shelf_life_day_tv.setOnClickListener { v ->
            supportFragmentManager.beginTransaction().show(keyboardFragment).commit()
            keyboardFragment.setInputView(shelf_life_day_tv)
            batch_no.isActivated = false
            mfg_data_tv.isActivated = false
            exp_date_tv.isActivated = false
            shelf_life_day_tv.isActivated = true
        }
    }

    /**
     * Both labels are rebuilt from the current picker values, so a change to any of the six
     * pickers updates both dates and the shelf life.
     */
    private fun updateDateDisplay() {
        val mfg = DateUtil2.formatDate(mfg_year_np.value, mfg_month_np.value, mfg_day_np.value)
        val exp = DateUtil2.formatDate(epx_year_np.value, epx_month_np.value, epx_day_np.value)

        mfg_data_tv.text = mfg
        exp_date_tv.text = exp

        // The millisecond difference is divided by 86,400,000 and truncated. For example, a 7-day
        // gap of 604,800,000 ms gives 7, and an expiry before production gives a negative count.
        val days = ((DateUtil2.toMillis(exp_date_tv.text.toString())
                - DateUtil2.toMillis(mfg_data_tv.text.toString())) / (24 * 60 * 60 * 1000)).toLong()
        shelf_life_day_tv.text = days.toString()
    }

    /**
     * The day picker's maximum follows MonthDays for the selected year, so February gets 29 days
     * in a leap year and 28 otherwise.
     */
    private fun updateMfgDayRange(mfg_month: Int) {
        mfg_day_np.minValue = 1
        mfg_day_np.maxValue = MonthDays.daysInMonth(mfg_year_np.value, mfg_month)
    }

    private fun updateExpDayRange(expMonth: Int) {
        epx_day_np.minValue = 1
        epx_day_np.maxValue = MonthDays.daysInMonth(epx_year_np.value, expMonth)
    }

    companion object
}
