/*
 * Gives typed access to the serial number select pop-up's views through the activity's
 * findViewById, repeated on each read.
 */
package kotlinx.android.synthetic.main.pop_activity_product_sn_select

import android.app.Activity
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of pop_activity_product_sn_select, looked up in the activity.

val Activity.close_ib: ImageButton get() = findViewById(R.id.close_ib)
/**
 * cancelBtn and okBtn are TextViews here, not Buttons, while dialog_pass_product_input's cancelBtn
 * is a Button; the imported package decides the type.
 */
val Activity.cancelBtn: TextView get() = findViewById(R.id.cancelBtn)
val Activity.okBtn: TextView get() = findViewById(R.id.okBtn)
val Activity.titleTv: TextView get() = findViewById(R.id.titleTv)
val Activity.snLv: ListView get() = findViewById(R.id.snLv)
val Activity.snEt: EditText get() = findViewById(R.id.snEt)
val Activity.snIv: ImageView get() = findViewById(R.id.snIv)
