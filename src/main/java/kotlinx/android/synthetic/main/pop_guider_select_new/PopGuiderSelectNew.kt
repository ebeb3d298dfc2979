/*
 * Gives typed access to the guider select pop-up's views through the activity's findViewById, one
 * lookup per read.
 */
package kotlinx.android.synthetic.main.pop_guider_select_new

import android.app.Activity
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of pop_guider_select_new, looked up in the activity.

val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
val Activity.close_ib: ImageButton get() = findViewById(R.id.close_ib)
val Activity.ok_tv: TextView get() = findViewById(R.id.ok_tv)
val Activity.item_ls: ListView get() = findViewById(R.id.item_ls)
/**
 * keyword_et is the one view this layout adds beyond the four it shares with
 * pop_cashier_select_new.
 */
val Activity.keyword_et: EditText get() = findViewById(R.id.keyword_et)
