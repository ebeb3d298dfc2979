/*
 * Typed getters for the table-charge editing screen: a title, a right icon, a confirm button and
 * an expandable list. Each read repeats the findViewById search.
 */
package kotlinx.android.synthetic.main.activity_chinese_food_charge_tables_edit

import android.app.Activity
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_chinese_food_charge_tables_edit, looked up in the activity.

val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
val Activity.right_iv: ImageView get() = findViewById(R.id.right_iv)
val Activity.ok_btn: Button get() = findViewById(R.id.ok_btn)
/**
 * The view with this id is expected to be an ExpandableListView or a subclass of it.
 */
val Activity.table_els: ExpandableListView get() = findViewById(R.id.table_els)
