/*
 * Lists the remark quick-input tags from AppConfig as chips in a PredicateLayout and shows a count
 * out of 10. Tapping a chip opens the tag editor with that chip's index. While fewer than 10 tags
 * exist, an extra "+" chip opens the editor with -1. When a result for request 224 comes back with
 * code OK or 1, the chips are rebuilt from AppConfig.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import app.config.AppConfig
import app.ui.ActivityNavigator

import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.view.PredicateLayout

import me.grantland.widget.AutofitTextView

import app.ids.ViewIds

class RemarkQuickInputActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remark_quick_input)

        (findViewCached(ViewIds.title_tv) as AutofitTextView).setText(R.string.order_remark_quick_input)

        // 刷新标签
        refreshTags()
    }

    private fun refreshTags() {
        (findViewCached(ViewIds.quick_input_pl) as PredicateLayout).removeAllViews()

        for (i in 0 until AppConfig.remarkQuickInputTags.size) {
            val view = layoutInflater.inflate(R.layout.adapter_remark_tag, null)
            val tagTv = view.findViewById<View>(R.id.tag_tv) as TextView
            tagTv.text = AppConfig.remarkQuickInputTags[i]
            // Each listener captures its own copy of the index for its chip.
            val position = i
            tagTv.setOnClickListener {
                // A tap is ignored when ClickUtil.isFastClick reports true, so quick repeated taps
                // open the editor only once.
                if (!ClickUtil.isFastClick()) {
                    ActivityNavigator.startRemarkTagEdit(this, position)
                }
            }

            (findViewCached(ViewIds.quick_input_pl) as PredicateLayout).addView(view)
        }

        // The limit is 10. With 7 tags the screen shows 7 chips, a "+" chip and "7/10". With 10
        // tags it shows no "+" chip and "10/10".
        if (AppConfig.remarkQuickInputTags.size < 10) {
            val view = layoutInflater.inflate(R.layout.adapter_remark_tag, null)
            val tagTv = view.findViewById<View>(R.id.tag_tv) as TextView
            tagTv.text = "+"
            tagTv.setTextColor(resources.getColor(R.color.white))
            tagTv.background = resources.getDrawable(R.drawable.flow_tag_add_bg)
            (findViewCached(ViewIds.quick_input_pl) as PredicateLayout).addView(view)

            tagTv.setOnClickListener {
                if (!ClickUtil.isFastClick()) {
                    // Passes -1 instead of a tag index.
                    ActivityNavigator.startRemarkTagEdit(this, -1)
                }
            }
        }

        (findViewCached(ViewIds.quick_input_pl) as PredicateLayout).visibility =View.VISIBLE
        (findViewCached(ViewIds.cnt_tv) as TextView).text = "${AppConfig.remarkQuickInputTags.size}/10"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 224 is handled here. Result codes other than OK or 1 return without a
        // refresh and without calling super.
        if (requestCode == 224) {
            if (resultCode == RESULT_OK || resultCode == 1) {
                // 刷新标签
                refreshTags()
            }
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Holds only views that were found. A lookup that returns null is tried again on the next
     * call.
     */
    private var viewCache = mutableMapOf<Int, View>()


    fun findViewCached(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id).also {
            if (null != it) {
                viewCache[id] = it
            }
        }
    }

    companion object
}
