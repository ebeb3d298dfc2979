/*
 * Gives typed access to the pre-paid input screen's views, each read calling the activity's
 * findViewById.
 */
package kotlinx.android.synthetic.main.pre_paid_input

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of pre_paid_input, looked up in the activity.

val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
val Activity.main_ll: LinearLayout get() = findViewById(R.id.main_ll)
/**
 * input_tv is an EditText here and a TextView in the pay pop-ups.
 */
val Activity.input_tv: EditText get() = findViewById(R.id.input_tv)
val Activity.rv_pre_paid: RecyclerView get() = findViewById(R.id.rv_pre_paid)
val Activity.total_amount: TextView get() = findViewById(R.id.total_amount)
val Activity.reamin_amount: TextView get() = findViewById(R.id.reamin_amount)
val Activity.use_cards: TextView get() = findViewById(R.id.use_cards)
/**
 * ok_tv is typed only as View, which gives click and visibility members but no text.
 */
val Activity.ok_tv: View get() = findViewById(R.id.ok_tv)
