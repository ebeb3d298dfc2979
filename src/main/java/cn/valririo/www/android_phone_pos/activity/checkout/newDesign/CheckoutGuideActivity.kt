/*
 * Shows a swipeable guide pager with a dot indicator, where the page at index 3 holds a VideoView
 * tagged "fsv". Selecting that page starts the video, and selecting any other page stops it.
 * onResume restarts the video when the activity returns while that page is current. The back key
 * finishes the activity directly.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.os.Bundle
import android.view.KeyEvent
import android.widget.VideoView
import androidx.viewpager.widget.ViewPager
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import kotlinx.android.synthetic.main.activity_checkout_guide.*

class CheckoutGuideActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_guide)

        svp.adapter = GuideAdapter(this)
        dots_indicator.setViewPager(svp)
        svp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            var currentPage = -1

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                currentPage = position
                // Index 3 is the only page with a video; every other selection calls
                // stopGuideVideo, which does nothing unless the video is playing.
                if (position == 3) {
                    playGuideVideo()
                } else {
                    stopGuideVideo()
                }
            }
        })
    }

    private fun playGuideVideo() {
        // findViewWithTag returns null when the video page's view is not attached to the pager,
        // and then nothing is played.
        var fsv = svp.findViewWithTag<VideoView>("fsv")
        if (fsv != null) {
            // The path is set again on each call, so each call plays the clip from its start.
            fsv.setVideoPath("android.resource://$packageName/2131820561")
            fsv.start()
        }
    }

    private fun stopGuideVideo() {
        var fsv = svp.findViewWithTag<VideoView>("fsv")
        // stopPlayback is only called on a playing video, so swipes between other pages are
        // no-ops.
        if (fsv != null && fsv.isPlaying) {
            fsv.stopPlayback()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    override fun onResume() {
        // Immersive mode is reapplied on each resume before the video check.
        getImmersiveDecorView()
        if (svp.currentItem == 3) {
            playGuideVideo()
        }

        super.onResume()
    }

    companion object
}
