/*
 * Typed getters for the checkout guide screen's pager and its dot indicator, each resolved by
 * findViewById on every access rather than stored.
 */
package kotlinx.android.synthetic.main.activity_checkout_guide

import android.app.Activity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.view.ScrollControlViewPager
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

// Views of activity_checkout_guide, looked up in the activity.

val Activity.svp: ScrollControlViewPager get() = findViewById(R.id.svp)
val Activity.dots_indicator: DotsIndicator get() = findViewById(R.id.dots_indicator)
