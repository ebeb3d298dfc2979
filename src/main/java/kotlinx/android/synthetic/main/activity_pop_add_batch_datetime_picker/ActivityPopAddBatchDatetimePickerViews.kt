/*
 * Typed getters for the batch date picker pop-up: batch_no, shelf-life, mfg and exp texts, two
 * date rows, and three NumberPickers for each date. Close, left, confirm and scan controls are
 * typed as plain View. Every getter repeats findViewById on each read.
 */
package kotlinx.android.synthetic.main.activity_pop_add_batch_datetime_picker

import android.app.Activity
import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import com.shawnlin.numberpicker.NumberPicker

// Views of activity_pop_add_batch_datetime_picker, looked up in the activity.

val Activity.batch_no: TextView get() = findViewById(R.id.batch_no)
val Activity.shelf_life_day_tv: TextView get() = findViewById(R.id.shelf_life_day_tv)
val Activity.mfg_data_tv: TextView get() = findViewById(R.id.mfg_data_tv)
val Activity.exp_date_tv: TextView get() = findViewById(R.id.exp_date_tv)
val Activity.mfg_Ll: View get() = findViewById(R.id.mfg_Ll)
val Activity.exp_Ll: View get() = findViewById(R.id.exp_Ll)
val Activity.mfg_year_np: NumberPicker get() = findViewById(R.id.mfg_year_np)
val Activity.mfg_month_np: NumberPicker get() = findViewById(R.id.mfg_month_np)
val Activity.mfg_day_np: NumberPicker get() = findViewById(R.id.mfg_day_np)
/**
 * The expiry pickers use the epx_ prefix, while the expiry row and text use exp_. Each getter
 * still maps to the id of its own name.
 */
val Activity.epx_year_np: NumberPicker get() = findViewById(R.id.epx_year_np)
val Activity.epx_month_np: NumberPicker get() = findViewById(R.id.epx_month_np)
val Activity.epx_day_np: NumberPicker get() = findViewById(R.id.epx_day_np)
val Activity.close_ib: View get() = findViewById(R.id.close_ib)
val Activity.left_iv: View get() = findViewById(R.id.left_iv)
val Activity.ok_btn: View get() = findViewById(R.id.ok_btn)
val Activity.scan_iv: View get() = findViewById(R.id.scan_iv)
