/*
 * Gives typed access to the category and brand commit fragment's views. Each property passes this
 * fragment and an id to SyntheticViews.find, and the type argument sets the property's type. A
 * read therefore repeats the lookup, and it behaves before the view exists however that helper
 * does.
 */
package kotlinx.android.synthetic.main.fragment_ctg_and_brand_commit

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.valririo.www.android_phone_pos.warehouseJob.R
import kotlinx.android.synthetic.main.SyntheticViews

// Views of fragment_ctg_and_brand_commit, looked up in the fragment's view (null before it exists).

val Fragment.data_ls get() = SyntheticViews.find<ListView>(this, R.id.data_ls)

val Fragment.finish_bottom_rl get() = SyntheticViews.find<RelativeLayout>(this, R.id.finish_bottom_rl)

val Fragment.online_stall_check_hint_tv get() = SyntheticViews.find<TextView>(this, R.id.online_stall_check_hint_tv)

val Fragment.online_stall_check_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.online_stall_check_ll)

/**
 * This is a Fragment extension, so it does not clash with the Activity cancel_btn of the dialog
 * and pop packages, because the receiver differs.
 */
val Fragment.cancel_btn get() = SyntheticViews.find<Button>(this, R.id.cancel_btn)

val Fragment.direct_commit_btn get() = SyntheticViews.find<Button>(this, R.id.direct_commit_btn)

val Fragment.zero_commit_btn get() = SyntheticViews.find<Button>(this, R.id.zero_commit_btn)

val Fragment.direct_commit_hint_tv get() = SyntheticViews.find<TextView>(this, R.id.direct_commit_hint_tv)

val Fragment.zero_commit_hint_tv get() = SyntheticViews.find<TextView>(this, R.id.zero_commit_hint_tv)

val Fragment.zero_commit_ll get() = SyntheticViews.find<LinearLayout>(this, R.id.zero_commit_ll)

/**
 * Only View is given as the type argument, so callers get View members only.
 */
val Fragment.direct_commit_dv get() = SyntheticViews.find<View>(this, R.id.direct_commit_dv)

/** The synthetic views are looked up when first used: nothing to prepare before the view exists. */
fun Fragment.initViews() {
}
