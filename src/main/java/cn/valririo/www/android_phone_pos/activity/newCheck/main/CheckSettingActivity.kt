/*
 * Shows one auto-adjust checkbox loaded from AppSettings and writes its state back when the user
 * leaves. Both the title bar's left button and the back key go through saveAndFinish, which stores
 * the choice before the screen closes.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.main

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import app.config.AppConfig
import me.grantland.widget.AutofitTextView
import app.settings.AppSettings
import app.ids.ViewIds

class CheckSettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_setting)
        val titleTv = findViewById<View>(ViewIds.title_bar).findViewById<AutofitTextView>(ViewIds.title_tv)
        titleTv.text = getString(R.string.check_settings)

        findViewById<CheckBox>(ViewIds.auto_adjust_cb).isChecked = AppSettings.isWkAutoAdjust()
    }

    override fun onTitleLeftClick(view: View) {
        saveAndFinish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndFinish()
            // Returning true consumes the back key, so the default handling does not close the
            // screen without saving.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun saveAndFinish() {
        // The value is written both to the stored setting and to AppConfig.autoAdjust, so readers
        // of either one see the new choice.
        AppSettings.setWkAutoAdjust(findViewById<CheckBox>(ViewIds.auto_adjust_cb).isChecked)
        AppConfig.autoAdjust = findViewById<CheckBox>(ViewIds.auto_adjust_cb).isChecked
        exitActivity()
    }

    companion object
}
