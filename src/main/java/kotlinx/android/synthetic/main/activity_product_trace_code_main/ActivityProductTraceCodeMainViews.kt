/*
 * Typed getters for the trace code main screen. Collect type, associated store, out-stock store
 * and enter-stock store each get a row View and a TextView, alongside a next button and a divider.
 * Every read calls findViewById again.
 */
package kotlinx.android.synthetic.main.activity_product_trace_code_main

import android.app.Activity
import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_product_trace_code_main, looked up in the activity.

val Activity.associated_store_tv: TextView get() = findViewById(R.id.associated_store_tv)
val Activity.out_stock_store_tv: TextView get() = findViewById(R.id.out_stock_store_tv)
val Activity.enter_stock_store_tv: TextView get() = findViewById(R.id.enter_stock_store_tv)
val Activity.collect_type_ll: View get() = findViewById(R.id.collect_type_ll)
val Activity.associated_store_ll: View get() = findViewById(R.id.associated_store_ll)
val Activity.out_stock_store_ll: View get() = findViewById(R.id.out_stock_store_ll)
val Activity.enter_stock_store_ll: View get() = findViewById(R.id.enter_stock_store_ll)
val Activity.next_btn: View get() = findViewById(R.id.next_btn)
val Activity.collect_type_tv: TextView get() = findViewById(R.id.collect_type_tv)
/**
 * The out-stock row is the only one with a divider getter in this file.
 */
val Activity.out_stock_store_dv: View get() = findViewById(R.id.out_stock_store_dv)
