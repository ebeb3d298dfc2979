/*
 * Gives typed access to the web order scan screen's views: each read calls the activity's
 * findViewById again, so a view is found only once this layout is the activity's content. The
 * property's declared type sets the cast, and a view of another type fails with ClassCastException
 * on that read.
 */
package kotlinx.android.synthetic.main.activity_web_order_scan

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import com.journeyapps.barcodescanner.MLCompoundBarcodeView

// Views of activity_web_order_scan, looked up in the activity.

val Activity.barcodeV: MLCompoundBarcodeView get() = findViewById(R.id.barcodeV)
val Activity.cameraReverseIv: ImageView get() = findViewById(R.id.cameraReverseIv)
val Activity.lightTv: TextView get() = findViewById(R.id.lightTv)
val Activity.orderReceiveTv: TextView get() = findViewById(R.id.orderReceiveTv)
val Activity.orderKdsTv: TextView get() = findViewById(R.id.orderKdsTv)
val Activity.orderDeliveryTv: TextView get() = findViewById(R.id.orderDeliveryTv)
val Activity.orderCheckoutTv: TextView get() = findViewById(R.id.orderCheckoutTv)
val Activity.orderKdsLl: LinearLayout get() = findViewById(R.id.orderKdsLl)
val Activity.orderKdsArrow: ImageView get() = findViewById(R.id.orderKdsArrow)
/**
 * A local copy saves a second tree search when the list is read several times, such as for its
 * adapter and its layout manager.
 */
val Activity.orderRv: RecyclerView get() = findViewById(R.id.orderRv)
