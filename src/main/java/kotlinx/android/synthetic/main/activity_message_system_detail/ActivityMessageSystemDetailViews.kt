/*
 * Typed getters for the system message detail screen's title, date-time, message and print
 * TextViews. Each is found again by findViewById whenever it is read.
 */
package kotlinx.android.synthetic.main.activity_message_system_detail

import android.app.Activity
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_message_system_detail, looked up in the activity.

val Activity.msg_title_tv: TextView get() = findViewById(R.id.msg_title_tv)
val Activity.date_time_tv: TextView get() = findViewById(R.id.date_time_tv)
val Activity.msg_tv: TextView get() = findViewById(R.id.msg_tv)
val Activity.print_tv: TextView get() = findViewById(R.id.print_tv)
