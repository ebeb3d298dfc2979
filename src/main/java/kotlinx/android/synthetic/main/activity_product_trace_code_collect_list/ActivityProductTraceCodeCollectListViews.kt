/*
 * Typed getters for the trace code product list screen: a title, two right-side controls, add and
 * commit controls, the product RecyclerView and bottom rows, most of them typed as plain View.
 * Each access repeats findViewById.
 */
package kotlinx.android.synthetic.main.activity_product_trace_code_collect_list

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_product_trace_code_collect_list, looked up in the activity.

val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
val Activity.right_iv: ImageView get() = findViewById(R.id.right_iv)
/**
 * right_2_iv is typed View, while right_iv is ImageView, so image calls on right_2_iv need a cast.
 */
val Activity.right_2_iv: View get() = findViewById(R.id.right_2_iv)
val Activity.add_product_btn: View get() = findViewById(R.id.add_product_btn)
val Activity.commit_btn: View get() = findViewById(R.id.commit_btn)
val Activity.add_ll: View get() = findViewById(R.id.add_ll)
val Activity.product_rv: RecyclerView get() = findViewById(R.id.product_rv)
val Activity.add_product_ll: View get() = findViewById(R.id.add_product_ll)
val Activity.bottom_dv: View get() = findViewById(R.id.bottom_dv)
val Activity.bottom_ll: View get() = findViewById(R.id.bottom_ll)
