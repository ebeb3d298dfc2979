/*
 * Typed getters for the BLE setting screen: a scan row with a progress bar and text, a RadioGroup
 * with ble and classic buttons, and the lv ListView. title_tv here is an AutofitTextView, unlike
 * the TextView title_tv in other layout packages. Each getter calls findViewById afresh on every
 * read.
 */
package kotlinx.android.synthetic.main.activity_setting_ble

import android.app.Activity
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import me.grantland.widget.AutofitTextView

// Views of activity_setting_ble, looked up in the activity.

val Activity.title_tv: AutofitTextView get() = findViewById(R.id.title_tv)
val Activity.scan_ll: LinearLayout get() = findViewById(R.id.scan_ll)
val Activity.progress_bar: ProgressBar get() = findViewById(R.id.progress_bar)
val Activity.scan_tv: TextView get() = findViewById(R.id.scan_tv)
val Activity.type_rg: RadioGroup get() = findViewById(R.id.type_rg)
val Activity.ble_rb: RadioButton get() = findViewById(R.id.ble_rb)
val Activity.classic_rb: RadioButton get() = findViewById(R.id.classic_rb)
val Activity.lv: ListView get() = findViewById(R.id.lv)
