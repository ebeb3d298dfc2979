/*
 * Typed getters for the color and size setup screen: title and right texts, an add icon with a
 * name input and add button, a description, the selected RecyclerView with its divider, the
 * colorSize RecyclerView and a confirm button. Each is re-found on every read.
 */
package kotlinx.android.synthetic.main.activity_set_color_size

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_set_color_size, looked up in the activity.

val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
val Activity.right_tv: TextView get() = findViewById(R.id.right_tv)
val Activity.addIconIv: ImageView get() = findViewById(R.id.addIconIv)
val Activity.nameEt: EditText get() = findViewById(R.id.nameEt)
val Activity.addBtn: Button get() = findViewById(R.id.addBtn)
val Activity.desc_tv: TextView get() = findViewById(R.id.desc_tv)
val Activity.selectedRv: RecyclerView get() = findViewById(R.id.selectedRv)
val Activity.selectedDv: View get() = findViewById(R.id.selectedDv)
/**
 * This is a second RecyclerView; selectedRv and colorSizeRv have distinct ids.
 */
val Activity.colorSizeRv: RecyclerView get() = findViewById(R.id.colorSizeRv)
val Activity.okBtn: Button get() = findViewById(R.id.okBtn)
