/*
 * Gives typed access to the pay input pop-up's views; each read calls the activity's findViewById,
 * so the views resolve only while this layout is the activity's content.
 */
package kotlinx.android.synthetic.main.pop_pay_input

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of pop_pay_input, looked up in the activity.

val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
/**
 * title_tv, input_tv and max_amount_tv repeat pop_prepay_input's names and TextView types, while
 * pre_paid_input's input_tv is an EditText.
 */
val Activity.input_tv: TextView get() = findViewById(R.id.input_tv)
val Activity.max_amount_tv: TextView get() = findViewById(R.id.max_amount_tv)
val Activity.change_ll: LinearLayout get() = findViewById(R.id.change_ll)
val Activity.change_tv: TextView get() = findViewById(R.id.change_tv)
val Activity.suggest_ll: LinearLayout get() = findViewById(R.id.suggest_ll)
/**
 * The four suggest buttons are four separate lookups, each by its own id.
 */
val Activity.suggest_1_btn: Button get() = findViewById(R.id.suggest_1_btn)
val Activity.suggest_2_btn: Button get() = findViewById(R.id.suggest_2_btn)
val Activity.suggest_3_btn: Button get() = findViewById(R.id.suggest_3_btn)
val Activity.suggest_4_btn: Button get() = findViewById(R.id.suggest_4_btn)
