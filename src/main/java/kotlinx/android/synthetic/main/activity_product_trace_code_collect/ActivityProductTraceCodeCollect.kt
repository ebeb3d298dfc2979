/*
 * Typed getters for the trace code collecting screen: the MLCompoundBarcodeView scanner and its
 * row, scan-frame and light images, a title bar, the trace code RecyclerView, a Volley
 * NetworkImageView, and barcode, name and trace texts. Each getter reads through findViewById on
 * every access.
 */
package kotlinx.android.synthetic.main.activity_product_trace_code_collect

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import com.android.volley.toolbox.NetworkImageView
import com.journeyapps.barcodescanner.MLCompoundBarcodeView

// Views of activity_product_trace_code_collect, looked up in the activity.

val Activity.barcode_v: MLCompoundBarcodeView get() = findViewById(R.id.barcode_v)
val Activity.barcode_rl: View get() = findViewById(R.id.barcode_rl)
/**
 * Both images are typed ImageView, while barcode_rl and title_bar_rl are plain View.
 */
val Activity.scan_rect_iv: ImageView get() = findViewById(R.id.scan_rect_iv)
val Activity.light_iv: ImageView get() = findViewById(R.id.light_iv)
val Activity.title_bar_rl: View get() = findViewById(R.id.title_bar_rl)
val Activity.trace_code_rv: RecyclerView get() = findViewById(R.id.trace_code_rv)
val Activity.img: NetworkImageView get() = findViewById(R.id.img)
val Activity.barcode_tv: TextView get() = findViewById(R.id.barcode_tv)
val Activity.name_tv: TextView get() = findViewById(R.id.name_tv)
val Activity.trace_tv: TextView get() = findViewById(R.id.trace_tv)
