package kotlinx.android.synthetic.main.fragment_ctg_check

import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import kotlinx.android.synthetic.main.SyntheticViews

// Views of fragment_ctg_check, looked up in the fragment's view (null before it exists).

val Fragment.ctg_ls get() = SyntheticViews.find<ListView>(this, R.id.ctg_ls)

val Fragment.product_ls_header_tv get() = SyntheticViews.find<TextView>(this, R.id.product_ls_header_tv)

val Fragment.product_ls get() = SyntheticViews.find<ListView>(this, R.id.product_ls)
