/*
 * Typed getters for the product search screen: the keyword input, the result ListView, clear and
 * right icons and a keyboard row. Each is searched for in the activity's content view on every
 * access.
 */
package kotlinx.android.synthetic.main.activity_product_search

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_product_search, looked up in the activity.

val Activity.keyword_et: EditText get() = findViewById(R.id.keyword_et)
val Activity.list_view: ListView get() = findViewById(R.id.list_view)
val Activity.clear_iv: ImageView get() = findViewById(R.id.clear_iv)
val Activity.right_iv: ImageView get() = findViewById(R.id.right_iv)
val Activity.system_keyboard_ll: LinearLayout get() = findViewById(R.id.system_keyboard_ll)
