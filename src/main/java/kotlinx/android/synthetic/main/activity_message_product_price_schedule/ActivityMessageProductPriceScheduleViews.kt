package kotlinx.android.synthetic.main.activity_message_product_price_schedule

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_message_product_price_schedule, looked up in the activity.

val Activity.data_rv: RecyclerView get() = findViewById(R.id.data_rv)
