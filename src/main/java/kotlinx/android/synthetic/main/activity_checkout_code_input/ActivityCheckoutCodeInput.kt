/*
 * Typed view getters for the checkout code input screen. Each read searches the activity's content
 * view again, and the declared property type becomes findViewById's type argument.
 */
package kotlinx.android.synthetic.main.activity_checkout_code_input

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of activity_checkout_code_input, looked up in the activity.

val Activity.title_tv: TextView get() = findViewById(R.id.title_tv)
val Activity.code_et: EditText get() = findViewById(R.id.code_et)
val Activity.code_type_tv: TextView get() = findViewById(R.id.code_type_tv)
