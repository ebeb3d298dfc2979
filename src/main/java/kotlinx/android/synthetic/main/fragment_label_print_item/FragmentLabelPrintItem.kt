/*
 * Gives typed access to the label print item fragment's views through SyntheticViews.find, one
 * lookup per read, with each view type given as the type argument.
 */
package kotlinx.android.synthetic.main.fragment_label_print_item

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.warehouseJob.R
import kotlinx.android.synthetic.main.SyntheticViews

// Views of fragment_label_print_item, looked up in the fragment's view (null before it exists).

val Fragment.recyclerview get() = SyntheticViews.find<RecyclerView>(this, R.id.recyclerview)

/**
 * Importing this package puts the short name line on every Fragment in that file, because it is an
 * extension on Fragment.
 */
val Fragment.line get() = SyntheticViews.find<View>(this, R.id.line)

val Fragment.bottom_Ll get() = SyntheticViews.find<LinearLayout>(this, R.id.bottom_Ll)

val Fragment.selected_count_tv get() = SyntheticViews.find<TextView>(this, R.id.selected_count_tv)

val Fragment.print_btn get() = SyntheticViews.find<Button>(this, R.id.print_btn)
