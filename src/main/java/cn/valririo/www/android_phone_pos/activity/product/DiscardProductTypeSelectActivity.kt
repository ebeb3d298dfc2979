/*
 * Presents a two-way choice and returns it with RESULT_OK as the boolean extra "bool": the first
 * option gives false, the second true. A history entry opens the discard history screen on top of
 * this one without closing it.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import app.settings.AppSettings
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityProductDiscardTypeSelectBinding

import cn.valririo.www.android_phone_pos.activity.main.DiscardHistoryMobileActivity

class DiscardProductTypeSelectActivity : BaseActivity() {

    companion object

    private lateinit var binding: ActivityProductDiscardTypeSelectBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityProductDiscardTypeSelectBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        // 点击事件
        binding.firstOptionView.setOnClickListener { onCancelClick(it) }
        binding.secondOptionView.setOnClickListener { onConfirmClick(it) }

        // The true option is shown only when AppSettings.isDiscardHistoryEnabled() returns true;
        // otherwise only false can be returned from here.
        binding.secondOptionView.isVisible = AppSettings.isDiscardHistoryEnabled()
        binding.historyView.setOnClickListener { onHistoryClick(it) }
    }

    private fun onCancelClick(v: View) {
        // Both choices use RESULT_OK, so callers can tell them apart only by the "bool" extra.
        setResult(Activity.RESULT_OK, Intent().putExtra("bool", false))
        finish()
    }

    private fun onConfirmClick(v: View) {
        setResult(Activity.RESULT_OK, Intent().putExtra("bool", true))
        finish()
    }

    private fun onHistoryClick(view: View) {
        // 跳转到报损历史记录页面
        startActivity(app.ui.ActivityNavigator.intentFor(activeActivity, DiscardHistoryMobileActivity::class.java))
    }
}
