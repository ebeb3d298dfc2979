/*
 * Typed getters for the gift-reason screen: a title, the reason_et input, the et_statistic_tv
 * text, the reason_pl layout and a confirm button. Each one is found anew through findViewById on
 * every read.
 */
package kotlinx.android.synthetic.main.activity_chinese_food_gift_reason

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_chinese_food_gift_reason, looked up in the activity.

val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
val Activity.reason_et: EditText get() = findViewById(R.id.reason_et)
val Activity.et_statistic_tv: TextView get() = findViewById(R.id.et_statistic_tv)
val Activity.reason_pl: LinearLayout get() = findViewById(R.id.reason_pl)
val Activity.ok_btn: Button get() = findViewById(R.id.ok_btn)
