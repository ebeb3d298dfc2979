/*
 * Gives typed access to a service pass product row's views, searching the given row view again on
 * every read.
 */
package kotlinx.android.synthetic.main.adapter_service_pass_prodcut.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of adapter_service_pass_prodcut, looked up in the row.

val View.name_tv: TextView get() = findViewById(R.id.name_tv)
val View.remainder_times_tv: TextView get() = findViewById(R.id.remainder_times_tv)
/**
 * qty_et is declared as TextView, so callers get only TextView members; an EditText in the row
 * also fits this type.
 */
val View.qty_et: TextView get() = findViewById(R.id.qty_et)
val View.subtract_iv: ImageView get() = findViewById(R.id.subtract_iv)
val View.add_iv: ImageView get() = findViewById(R.id.add_iv)
