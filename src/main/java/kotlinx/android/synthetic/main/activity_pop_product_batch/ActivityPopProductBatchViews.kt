/*
 * Typed getters for the product batch pop-up: barcode, name and quantity texts, a Volley
 * NetworkImageView, a keyword search row with clear and scanner controls, the batch RecyclerView
 * and two CheckBoxes. Each getter calls findViewById again on every read.
 */
package kotlinx.android.synthetic.main.activity_pop_product_batch

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.toolbox.NetworkImageView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_pop_product_batch, looked up in the activity.

val Activity.barcode_tv: TextView get() = findViewById(R.id.barcode_tv)
val Activity.name_tv: TextView get() = findViewById(R.id.name_tv)
val Activity.keyword_et: EditText get() = findViewById(R.id.keyword_et)
/**
 * clear_iv, scanner_iv, close_ib and ok_btn are typed as plain View here, so callers get only View
 * members from them.
 */
val Activity.clear_iv: View get() = findViewById(R.id.clear_iv)
val Activity.scanner_iv: View get() = findViewById(R.id.scanner_iv)
val Activity.batch_rv: RecyclerView get() = findViewById(R.id.batch_rv)
val Activity.no_stock_cb: CheckBox get() = findViewById(R.id.no_stock_cb)
val Activity.search_ll: View get() = findViewById(R.id.search_ll)
val Activity.search_dv: View get() = findViewById(R.id.search_dv)
val Activity.spread_cb: CheckBox get() = findViewById(R.id.spread_cb)
val Activity.close_ib: View get() = findViewById(R.id.close_ib)
val Activity.ok_btn: View get() = findViewById(R.id.ok_btn)
val Activity.qty_tv: TextView get() = findViewById(R.id.qty_tv)
val Activity.iv: NetworkImageView get() = findViewById(R.id.iv)
