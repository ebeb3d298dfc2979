/*
 * Shows a confirmation popup with one filter option and returns that option's state to the caller.
 * onCreate inflates the view binding before initView wires the listeners, so binding is set before
 * any click handler can run. Cancel finishes without setting a result. Confirm finishes with
 * RESULT_OK and the activated state of filterIv as a boolean "data" extra.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.PopCollectSummaryBinding
import cn.valririo.www.android_phone_pos.warehouseJob.R

class PopCollectSummary : PopBaseActivity() {

    private val viewCache = mutableMapOf<Int, View>()

    private lateinit var binding: PopCollectSummaryBinding

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PopCollectSummaryBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        // fromHtml turns the markup in the string resource into styled text for the label.
        binding.filterTv.text = Html.fromHtml(getString(R.string.check_collect_filter_stock_zero))

        binding.filterLl.setOnClickListener(::onCheckClicked)
        binding.cancelTv.setOnClickListener(::onCancelClicked)
        binding.okTv.setOnClickListener(::onConfirmClicked)
    }

    private fun onCheckClicked(view: View) {
        // Toggles filterIv's activated state; confirm reports filterIv's
        // state, so this value is what the caller receives.
        binding.filterIv.isActivated = !binding.filterIv.isActivated
    }

    private fun onCancelClicked(view: View) {
        finish()
    }

    private fun onConfirmClicked(view: View) {
        val intent = Intent().apply {
            putExtra("data", binding.filterIv.isActivated)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
