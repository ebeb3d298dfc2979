/*
 * Typed getters for the open-table screen's close, cancel and confirm controls and its product
 * RecyclerView. Nothing is cached, so each access runs findViewById again.
 */
package kotlinx.android.synthetic.main.activity_chinese_food_open_table

import android.app.Activity
import android.widget.Button
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_chinese_food_open_table, looked up in the activity.

val Activity.close_ib: ImageButton get() = findViewById(R.id.close_ib)
val Activity.cancel_btn: Button get() = findViewById(R.id.cancel_btn)
val Activity.ok_btn: Button get() = findViewById(R.id.ok_btn)
val Activity.product_rv: RecyclerView get() = findViewById(R.id.product_rv)
