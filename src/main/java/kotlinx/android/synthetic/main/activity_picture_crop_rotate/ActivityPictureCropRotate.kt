/*
 * Typed getters for the crop-and-rotate screen; all of them extend Activity except coverView.
 */
package kotlinx.android.synthetic.main.activity_picture_crop_rotate

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import com.yalantis.ucrop.view.UCropView

// Views of activity_picture_crop_rotate, looked up in the activity (coverView in the crop view).

val Activity.crop_view: UCropView get() = findViewById(R.id.crop_view)
val Activity.cancel_iv: ImageView get() = findViewById(R.id.cancel_iv)
val Activity.rotate_iv: ImageView get() = findViewById(R.id.rotate_iv)
val Activity.save_btn: Button get() = findViewById(R.id.save_btn)
/**
 * Declared on View, so it searches only the subtree of the view it is called on, not the whole
 * activity.
 */
val View.coverView: FrameLayout get() = findViewById(R.id.coverView)
