package kotlinx.android.synthetic.main.item_product_tag.view

import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.view.PredicateLayout

// Views of item_product_tag, looked up in the row.

val View.group_name_tv: TextView get() = findViewById(R.id.group_name_tv)
val View.tag_pl: PredicateLayout get() = findViewById(R.id.tag_pl)
