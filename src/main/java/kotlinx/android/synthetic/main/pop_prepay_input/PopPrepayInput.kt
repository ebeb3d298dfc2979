/*
 * Gives typed access to the prepay input pop-up's three views, found afresh in the activity on
 * each read.
 */
package kotlinx.android.synthetic.main.pop_prepay_input

import android.app.Activity
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of pop_prepay_input, looked up in the activity.

val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
val Activity.input_tv: TextView get() = findViewById(R.id.input_tv)
val Activity.max_amount_tv: TextView get() = findViewById(R.id.max_amount_tv)
