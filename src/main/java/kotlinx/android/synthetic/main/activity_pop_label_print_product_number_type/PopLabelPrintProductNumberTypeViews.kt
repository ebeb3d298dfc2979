/*
 * Typed getters for the label print number-type pop-up: the number input, the close button, and
 * the type_stock and type_count TextViews. Each is re-found through findViewById on every read.
 */
package kotlinx.android.synthetic.main.activity_pop_label_print_product_number_type

import android.app.Activity
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_pop_label_print_product_number_type, looked up in the activity.

val Activity.number_edit: EditText get() = findViewById(R.id.number_edit)
val Activity.close_ib: ImageButton get() = findViewById(R.id.close_ib)
val Activity.type_stock: TextView get() = findViewById(R.id.type_stock)
val Activity.type_count: TextView get() = findViewById(R.id.type_count)
