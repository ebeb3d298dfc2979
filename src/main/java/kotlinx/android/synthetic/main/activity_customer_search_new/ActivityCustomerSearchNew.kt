/*
 * Typed getters for the customer search screen: a title bar, a keyword row with its input and
 * clear icon, a recent-customer label, the customer ListView and a keyboard container, each
 * resolved by findViewById on every access.
 */
package kotlinx.android.synthetic.main.activity_customer_search_new

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_customer_search_new, looked up in the activity.

val Activity.title_bar: View get() = findViewById(R.id.title_bar)
val Activity.keyword_ll: LinearLayout get() = findViewById(R.id.keyword_ll)
/**
 * The same name, keyword_et, exists in other layout packages of this program. The import in a
 * caller decides which one is used.
 */
val Activity.keyword_et: EditText get() = findViewById(R.id.keyword_et)
val Activity.clear_iv: ImageView get() = findViewById(R.id.clear_iv)
val Activity.recent_customer_tv: TextView get() = findViewById(R.id.recent_customer_tv)
val Activity.customer_ls: ListView get() = findViewById(R.id.customer_ls)
val Activity.keyboard_fl: FrameLayout get() = findViewById(R.id.keyboard_fl)
