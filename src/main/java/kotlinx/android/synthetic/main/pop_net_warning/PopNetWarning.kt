package kotlinx.android.synthetic.main.pop_net_warning

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of pop_net_warning, looked up in the activity.

val Activity.msg_tv: TextView get() = findViewById(R.id.msg_tv)
val Activity.confirm_btn: Button get() = findViewById(R.id.confirm_btn)
