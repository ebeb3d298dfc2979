/*
 * Typed getters for the flow sync operation screen. Most options come as a LinearLayout row, a
 * TextView or CheckBox, and sometimes a divider View, with print and refuse buttons at the end.
 * Each getter calls findViewById on every read, so touching several options in one pass repeats
 * the search for each property.
 */
package kotlinx.android.synthetic.main.activity_flow_sync_operate

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.view.View
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_flow_sync_operate, looked up in the activity.

val Activity.scanCheckLl: LinearLayout get() = findViewById(R.id.scanCheckLl)
val Activity.scan_check_tv: TextView get() = findViewById(R.id.scan_check_tv)
val Activity.scanCheckCb: CheckBox get() = findViewById(R.id.scanCheckCb)
val Activity.scanCheckDv: View get() = findViewById(R.id.scanCheckDv)
val Activity.accurateCheckLl: LinearLayout get() = findViewById(R.id.accurateCheckLl)
/**
 * Snake-case and camelCase names are mixed in this file. Each getter still uses the id that
 * matches its own name exactly.
 */
val Activity.accurate_check_tv: TextView get() = findViewById(R.id.accurate_check_tv)
val Activity.accurateCheckCb: CheckBox get() = findViewById(R.id.accurateCheckCb)
val Activity.editCheckLl: LinearLayout get() = findViewById(R.id.editCheckLl)
val Activity.editCheckQty: CheckBox get() = findViewById(R.id.editCheckQty)
val Activity.scan_mode_ll: LinearLayout get() = findViewById(R.id.scan_mode_ll)
val Activity.scan_mode_tv: TextView get() = findViewById(R.id.scan_mode_tv)
val Activity.search_barcode_accurately_ll: LinearLayout get() = findViewById(R.id.search_barcode_accurately_ll)
val Activity.search_barcode_accurately_cb: CheckBox get() = findViewById(R.id.search_barcode_accurately_cb)
val Activity.search_barcode_accurately_dv: View get() = findViewById(R.id.search_barcode_accurately_dv)
val Activity.product_order_ll: LinearLayout get() = findViewById(R.id.product_order_ll)
val Activity.product_order_tv: TextView get() = findViewById(R.id.product_order_tv)
/**
 * Unlike search_barcode_accurately and read_only, print_label_cb has no row-layout or divider
 * getter of its own in this file.
 */
val Activity.print_label_cb: CheckBox get() = findViewById(R.id.print_label_cb)
val Activity.read_only_ll: LinearLayout get() = findViewById(R.id.read_only_ll)
val Activity.read_only_cb: CheckBox get() = findViewById(R.id.read_only_cb)
val Activity.read_only_dv: View get() = findViewById(R.id.read_only_dv)
val Activity.printBtn: Button get() = findViewById(R.id.printBtn)
val Activity.refuseBtn: Button get() = findViewById(R.id.refuseBtn)
