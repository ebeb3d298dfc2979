/*
 * Typed getters for the point coupon search screen: a clear icon, the keyword input, the result
 * RecyclerView and the title. Each is found by the activity's findViewById every time it is read.
 */
package kotlinx.android.synthetic.main.activity_point_coupon_search

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_point_coupon_search, looked up in the activity.

val Activity.clear_iv: ImageView get() = findViewById(R.id.clear_iv)
val Activity.keyword_et: EditText get() = findViewById(R.id.keyword_et)
val Activity.rv: RecyclerView get() = findViewById(R.id.rv)
val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
