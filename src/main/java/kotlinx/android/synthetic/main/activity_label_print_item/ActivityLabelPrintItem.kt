/*
 * Typed getters for the label print screen: a search input, a right icon, a banner row holding two
 * TextView-and-indicator pairs, and a content container. Each access repeats findViewById.
 */
package kotlinx.android.synthetic.main.activity_label_print_item

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_label_print_item, looked up in the activity.

val Activity.keyword_et: EditText get() = findViewById(R.id.keyword_et)
val Activity.right_iv: ImageView get() = findViewById(R.id.right_iv)
val Activity.banner_ll: LinearLayout get() = findViewById(R.id.banner_ll)
val Activity.item_print_tv: TextView get() = findViewById(R.id.item_print_tv)
val Activity.item_print_indicator: View get() = findViewById(R.id.item_print_indicator)
val Activity.goods_no_print_tv: TextView get() = findViewById(R.id.goods_no_print_tv)
val Activity.goods_no_print_indicator: View get() = findViewById(R.id.goods_no_print_indicator)
/**
 * Typed FrameLayout, so the view carrying the content_ll id is expected to be a FrameLayout.
 */
val Activity.content_ll: FrameLayout get() = findViewById(R.id.content_ll)
