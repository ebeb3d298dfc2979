/*
 * Typed getters for the prepaid card purchase screen: a keyword input with a keyboard row, clear,
 * right and scan icons, batch-buy and detail texts, the buy button, the card ListView, and a
 * bottom bar with amount and count texts. Each read runs findViewById again.
 */
package kotlinx.android.synthetic.main.activity_prepaid_card_buy

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_prepaid_card_buy, looked up in the activity.

val Activity.keyword_et: EditText get() = findViewById(R.id.keyword_et)
val Activity.keyboard_ll: LinearLayout get() = findViewById(R.id.keyboard_ll)
val Activity.clear_iv: ImageView get() = findViewById(R.id.clear_iv)
val Activity.right_iv: ImageView get() = findViewById(R.id.right_iv)
val Activity.scan_iv: ImageView get() = findViewById(R.id.scan_iv)
val Activity.batch_buy_tv: TextView get() = findViewById(R.id.batch_buy_tv)
val Activity.detail_tv: TextView get() = findViewById(R.id.detail_tv)
val Activity.buy_btn: Button get() = findViewById(R.id.buy_btn)
val Activity.prepaid_card_list: ListView get() = findViewById(R.id.prepaid_card_list)
/**
 * amount_tv and cnt_tv have separate ids. Both are found from the activity root rather than from
 * within bottom_rl.
 */
val Activity.amount_tv: TextView get() = findViewById(R.id.amount_tv)
val Activity.cnt_tv: TextView get() = findViewById(R.id.cnt_tv)
val Activity.bottom_rl: RelativeLayout get() = findViewById(R.id.bottom_rl)
