/*
 * Gives typed access to the service pass product pop-up's views. title_rl has the app's
 * ValririoDialogTitleBar type, so its own members can be reached without a cast.
 */
package kotlinx.android.synthetic.main.pop_service_pass_product

import android.app.Activity
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.view.ValririoDialogTitleBar
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of pop_service_pass_product, looked up in the activity.

val Activity.title_rl: ValririoDialogTitleBar get() = findViewById(R.id.title_rl)
val Activity.data_ls: ListView get() = findViewById(R.id.data_ls)
/**
 * ok_tv is a TextView here but only a View in pre_paid_input.
 */
val Activity.ok_tv: TextView get() = findViewById(R.id.ok_tv)
