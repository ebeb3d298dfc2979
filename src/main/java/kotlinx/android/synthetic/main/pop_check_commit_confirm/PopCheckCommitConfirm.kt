/*
 * Gives typed access to the commit confirm pop-up's views, each read calling the activity's
 * findViewById.
 */
package kotlinx.android.synthetic.main.pop_check_commit_confirm

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of pop_check_commit_confirm, looked up in the activity.

val Activity.msg_tv: TextView get() = findViewById(R.id.msg_tv)
/**
 * cancel_btn matches dialog_check_sale_product_adjust in name and type, and msg_tv matches
 * pop_net_warning.
 */
val Activity.cancel_btn: Button get() = findViewById(R.id.cancel_btn)
val Activity.ok_btn: Button get() = findViewById(R.id.ok_btn)
val Activity.print_ll: LinearLayout get() = findViewById(R.id.print_ll)
val Activity.print_cb: CheckBox get() = findViewById(R.id.print_cb)
val Activity.print_dv: View get() = findViewById(R.id.print_dv)
