package kotlinx.android.synthetic.main.activity_message_center

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_message_center, looked up in the activity.

val Activity.messages_recycle_view: RecyclerView get() = findViewById(R.id.messages_recycle_view)
