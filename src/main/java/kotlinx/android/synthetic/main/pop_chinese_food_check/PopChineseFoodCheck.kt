package kotlinx.android.synthetic.main.pop_chinese_food_check

import android.app.Activity
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of the counting pop-up (pop_evvo_vel_check), looked up in the activity.

val Activity.inputQtyTv: TextView get() = findViewById(R.id.input_qty_tv)
