/*
 * These getters extend View, not Activity. Each one searches only the subtree of the view it is
 * called on, so callers must pass the inflated item view.
 */
package kotlinx.android.synthetic.main.activity_item_pre_paid.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_item_pre_paid, looked up in the row.

val View.card_nunber: TextView get() = findViewById(R.id.card_nunber)
val View.enjoy_customer_discount: TextView get() = findViewById(R.id.enjoy_customer_discount)
val View.remain_amount: TextView get() = findViewById(R.id.remain_amount)
val View.sellprice_ll: LinearLayout get() = findViewById(R.id.sellprice_ll)
val View.use_amount: TextView get() = findViewById(R.id.use_amount)
