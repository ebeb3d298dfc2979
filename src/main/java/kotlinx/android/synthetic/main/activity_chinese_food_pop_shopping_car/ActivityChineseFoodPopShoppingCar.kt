/*
 * Typed getters for the pop-up shopping cart screen: clear controls, an empty-state layout, a
 * checkout button, remark and delay rows, a package bar, the product list, totals and an
 * add-temp-dish row. Each read calls the activity's findViewById afresh, so a getter used
 * repeatedly in one method searches the view tree every time.
 */
package kotlinx.android.synthetic.main.activity_chinese_food_pop_shopping_car

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_chinese_food_pop_shopping_car, looked up in the activity.

val Activity.clear_iv: ImageView get() = findViewById(R.id.clear_iv)
val Activity.clear_tv: TextView get() = findViewById(R.id.clear_tv)
val Activity.empty_ll: LinearLayout get() = findViewById(R.id.empty_ll)
val Activity.checkout_btn: Button get() = findViewById(R.id.checkout_btn)
val Activity.remark_tv: TextView get() = findViewById(R.id.remark_tv)
val Activity.delay_production_rl: RelativeLayout get() = findViewById(R.id.delay_production_rl)
val Activity.delay_production_tv: TextView get() = findViewById(R.id.delay_production_tv)
val Activity.standard_package_bar_ll: LinearLayout get() = findViewById(R.id.standard_package_bar_ll)
/**
 * Both this text and standard_package_bar_ll are found from the activity root, not from within the
 * bar layout.
 */
val Activity.standard_package_bar_amount_tv: TextView get() = findViewById(R.id.standard_package_bar_amount_tv)
val Activity.product_ls: ListView get() = findViewById(R.id.product_ls)
val Activity.total_amount_tv: TextView get() = findViewById(R.id.total_amount_tv)
val Activity.total_amount_desc_tv: TextView get() = findViewById(R.id.total_amount_desc_tv)
val Activity.cart_ll: LinearLayout get() = findViewById(R.id.cart_ll)
val Activity.total_cnt_tv: TextView get() = findViewById(R.id.total_cnt_tv)
/**
 * A second count TextView with its own id, separate from total_cnt_tv. Each of the two is looked
 * up independently.
 */
val Activity.total_cnt_tv2: TextView get() = findViewById(R.id.total_cnt_tv2)
val Activity.add_temp_dish_ll: LinearLayout get() = findViewById(R.id.add_temp_dish_ll)
