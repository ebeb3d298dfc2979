/*
 * Typed getters for the picture edit screen: the UCropView, a RecyclerView, two plain View rows, a
 * close image and a confirm button. Each is looked up with findViewById on every access.
 */
package kotlinx.android.synthetic.main.activity_picture_edit

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import com.yalantis.ucrop.view.UCropView

// Views of activity_picture_edit, looked up in the activity.

val Activity.crop_view: UCropView get() = findViewById(R.id.crop_view)
val Activity.recyclerview: RecyclerView get() = findViewById(R.id.recyclerview)
/**
 * Typed as plain View, like change_bg_rl, so only View members are reachable without a cast.
 */
val Activity.crop_ll: View get() = findViewById(R.id.crop_ll)
val Activity.change_bg_rl: View get() = findViewById(R.id.change_bg_rl)
val Activity.close_iv: ImageView get() = findViewById(R.id.close_iv)
val Activity.ok_btn: Button get() = findViewById(R.id.ok_btn)
