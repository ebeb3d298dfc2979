/*
 * Gives typed access to the views of the dialog_check_sale_product_adjust layout: each read calls
 * the activity's findViewById, so the views resolve only while that layout is set on the activity.
 */
package kotlinx.android.synthetic.main.dialog_check_sale_product_adjust

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of dialog_check_sale_product_adjust, looked up in the activity.

val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
/**
 * name_tv and title_tv also exist for Activity in other packages here, such as the pop ones. If
 * two of those packages are star-imported into one file, the name becomes ambiguous.
 */
val Activity.name_tv: TextView get() = findViewById(R.id.name_tv)
val Activity.barcode_tv: TextView get() = findViewById(R.id.barcode_tv)
val Activity.stock_info_tv: TextView get() = findViewById(R.id.stock_info_tv)
val Activity.batch_no_tv: TextView get() = findViewById(R.id.batch_no_tv)
val Activity.current_stock_ll: LinearLayout get() = findViewById(R.id.current_stock_ll)
val Activity.expression_tv: TextView get() = findViewById(R.id.expression_tv)
val Activity.current_stock_tv: TextView get() = findViewById(R.id.current_stock_tv)
/**
 * dv is typed only as View, which is enough for visibility but not for text.
 */
val Activity.dv: View get() = findViewById(R.id.dv)
val Activity.unit_ll: LinearLayout get() = findViewById(R.id.unit_ll)
val Activity.current_unit_tv: TextView get() = findViewById(R.id.current_unit_tv)
val Activity.sub_sale_qty_btn: Button get() = findViewById(R.id.sub_sale_qty_btn)
val Activity.cancel_btn: Button get() = findViewById(R.id.cancel_btn)
