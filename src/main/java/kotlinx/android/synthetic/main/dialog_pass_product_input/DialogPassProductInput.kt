/*
 * Gives typed access to the pass product input layout's views through the activity's findViewById,
 * one fresh lookup per read.
 */
package kotlinx.android.synthetic.main.dialog_pass_product_input

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of dialog_pass_product_input, looked up in the activity.

val Activity.timesTv: TextView get() = findViewById(R.id.timesTv)
val Activity.refundTimesTv: TextView get() = findViewById(R.id.refundTimesTv)
val Activity.refundMoneyTv: TextView get() = findViewById(R.id.refundMoneyTv)
val Activity.refundMoneyLl: LinearLayout get() = findViewById(R.id.refundMoneyLl)
val Activity.refundTimesLl: LinearLayout get() = findViewById(R.id.refundTimesLl)
val Activity.printLl: LinearLayout get() = findViewById(R.id.printLl)
val Activity.printCb: CheckBox get() = findViewById(R.id.printCb)
/**
 * cancelBtn is a Button here but a TextView in pop_activity_product_sn_select, so the imported
 * package decides the type a call gets.
 */
val Activity.cancelBtn: Button get() = findViewById(R.id.cancelBtn)
