package kotlinx.android.synthetic.main.include_product_tag.view

import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

// Views of include_product_tag, looked up in the value's view.

val View.tag_tv: TextView get() = findViewById(R.id.tag_tv)
