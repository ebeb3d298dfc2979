/*
 * Typed getters for the order detail screen's amount views, all typed as AppCompatTextView apart
 * from the coupon row layout. Each getter runs findViewById on every read, so reading one in a
 * loop repeats the search.
 */
package kotlinx.android.synthetic.main.activity_chinese_food_order_detail

import android.app.Activity
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_chinese_food_order_detail, looked up in the activity.

val Activity.coupon_amount_tv: AppCompatTextView get() = findViewById(R.id.coupon_amount_tv)
/**
 * This is the only RelativeLayout here; every other getter in this file expects an
 * AppCompatTextView.
 */
val Activity.coupon_used_rl: RelativeLayout get() = findViewById(R.id.coupon_used_rl)
val Activity.coupon_used_start_tv: AppCompatTextView get() = findViewById(R.id.coupon_used_start_tv)
val Activity.dish_total_amount_tv: AppCompatTextView get() = findViewById(R.id.dish_total_amount_tv)
val Activity.dishes_subtotal_tv: AppCompatTextView get() = findViewById(R.id.dishes_subtotal_tv)
val Activity.receivable_amount_tv: AppCompatTextView get() = findViewById(R.id.receivable_amount_tv)
val Activity.service_fee_tv: AppCompatTextView get() = findViewById(R.id.service_fee_tv)
val Activity.un_paid_amount_tv: AppCompatTextView get() = findViewById(R.id.un_paid_amount_tv)
