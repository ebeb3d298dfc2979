/*
 * Typed view lookups for the check-product search screen. Each property calls the activity's
 * findViewById on every read, so nothing is cached and the activity's content view must already be
 * set.
 */
package kotlinx.android.synthetic.main.activity_check_product_search

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_check_product_search, looked up in the activity.

val Activity.keyword_et: EditText get() = findViewById(R.id.keyword_et)
val Activity.clear_iv: ImageView get() = findViewById(R.id.clear_iv)
val Activity.lv: ListView get() = findViewById(R.id.lv)
val Activity.keyboard_fl: FrameLayout get() = findViewById(R.id.keyboard_fl)
