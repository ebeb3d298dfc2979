/*
 * Feeds a ViewPager four pages made in code, each filling the pager. Pages 0 to 2 all show the
 * same drawable, fitted inside the page; page 3 is a VideoView with no source set here, found by
 * its tag.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.VideoView
import androidx.viewpager.widget.PagerAdapter
import cn.valririo.www.android_phone_pos.warehouseJob.R

/**
 * The pages of the checkout guide (CheckoutGuideActivity): three picture pages, then the guide
 * video on page 3, a VideoView tagged "fsv" that the activity starts and stops.
 */
class GuideAdapter(private val context: Context) : PagerAdapter() {

    override fun getCount(): Int = PAGE_COUNT

    /**
     * The page view itself is the key object that instantiateItem returns, so an identity
     * comparison is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Each call builds a fresh view and destroyItem removes it, so a page scrolled away and
        // back is a new view.
        val page: View = if (position == VIDEO_PAGE) {
            VideoView(context).apply { tag = "fsv" }
        } else {
            ImageView(context).apply {
                setImageResource(R.drawable.checkout_guide_page)
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
        }
        container.addView(page, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    companion object {
        private const val PAGE_COUNT = 4
        private const val VIDEO_PAGE = 3
    }
}
