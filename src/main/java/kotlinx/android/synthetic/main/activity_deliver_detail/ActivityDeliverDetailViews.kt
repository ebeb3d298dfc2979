/*
 * Typed getters for the delivery detail screen: title, delivery type and order number texts, two
 * images, a cancel button, a delivery row, a divider and a RecyclerView. Every read performs a
 * fresh findViewById on the activity.
 */
package kotlinx.android.synthetic.main.activity_deliver_detail

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_deliver_detail, looked up in the activity.

val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
val Activity.deliverTypeTv: TextView get() = findViewById(R.id.deliverTypeTv)
val Activity.logoIv: ImageView get() = findViewById(R.id.logoIv)
val Activity.deliverOrderNo: TextView get() = findViewById(R.id.deliverOrderNo)
val Activity.deliverIv: ImageView get() = findViewById(R.id.deliverIv)
val Activity.btnCancel: Button get() = findViewById(R.id.btnCancel)
val Activity.deliverLl: LinearLayout get() = findViewById(R.id.deliverLl)
val Activity.deliverTv: TextView get() = findViewById(R.id.deliverTv)
/**
 * Typed as plain View, so only View members are available without a cast.
 */
val Activity.dividerLine: View get() = findViewById(R.id.dividerLine)
val Activity.recyclerview: RecyclerView get() = findViewById(R.id.recyclerview)
