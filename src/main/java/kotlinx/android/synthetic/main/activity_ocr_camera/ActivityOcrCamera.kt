/*
 * Typed getters for the OCR camera screen: the cameralib CameraPreview, the take-picture, flash
 * and focus images, an album text and the capture layout. Each is resolved on every read through
 * the activity's findViewById.
 */
package kotlinx.android.synthetic.main.activity_ocr_camera

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cameralib.CameraPreview
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_ocr_camera, looked up in the activity.

val Activity.camera: CameraPreview get() = findViewById(R.id.camera)
val Activity.take_pictures: ImageView get() = findViewById(R.id.take_pictures)
val Activity.album: TextView get() = findViewById(R.id.album)
val Activity.flash: ImageView get() = findViewById(R.id.flash)
val Activity.foucsView: ImageView get() = findViewById(R.id.foucsView)
val Activity.captureLayout: LinearLayout get() = findViewById(R.id.captureLayout)
