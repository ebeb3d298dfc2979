package kotlinx.android.synthetic.main.pop_label_print_product_number

import android.app.Activity
import android.widget.ImageButton
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of pop_label_print_product_number, looked up in the activity.

val Activity.cnt_tv: TextView get() = findViewById(R.id.cnt_tv)
val Activity.close_ib: ImageButton get() = findViewById(R.id.close_ib)
