/*
 * Gives typed access to a category row's views: each read searches the given row view and its
 * children. red_point_v is a plain View, so only View members such as visibility can be reached
 * without a cast.
 */
package kotlinx.android.synthetic.main.adapter_ctg_check_ctg_status.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of adapter_ctg_check_ctg_status, looked up in the row's view.

val View.arrow_iv: ImageView get() = findViewById(R.id.arrow_iv)
val View.name_tv: TextView get() = findViewById(R.id.name_tv)
val View.qty_tv: TextView get() = findViewById(R.id.qty_tv)
val View.red_point_v: View get() = findViewById(R.id.red_point_v)
