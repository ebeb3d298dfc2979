package kotlinx.android.synthetic.main.activity_print_history

import android.app.Activity
import android.widget.ListView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_print_history, looked up in the activity.

val Activity.history_ls: ListView get() = findViewById(R.id.history_ls)
