/*
 * Runs a popup that adds or edits one quick-input remark tag in AppConfig.remarkQuickInputTags and
 * saves the array through AppSettings after each change. The "position" extra picks the mode: when
 * it is missing or -1, a new tag is added; otherwise the tag at that index is edited and a delete
 * button is shown. Deleting finishes with result code 1, and saving finishes with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ClickUtil
import app.config.AppConfig
import deadline.statebutton.StateButton
import app.settings.AppSettings
import app.ids.ViewIds
import java.util.Arrays

/**
 * 单据备注：快捷标签输入页
 * position < 0 为新加; position > -1 为编辑
 */
class PopRemarkQuickInputEdit : PopBaseActivity(), View.OnClickListener {
    /**
     * This is an index into AppConfig.remarkQuickInputTags, and -1 means add mode.
     */
    private var editPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_remark_quick_input_tag_edit)

        editPosition = intent.getIntExtra("position", -1)

        findViewById<TextView>(ViewIds.title_tv).setText(R.string.order_remark_quick_input)

        if (editPosition > -1) {
            findViewById<StateButton>(ViewIds.del_btn).visibility = View.VISIBLE
            findViewById<StateButton>(ViewIds.ok_btn).setText(R.string.finish)
            // Prefills the stored tag and puts the cursor at the end of its text.
            findViewById<EditText>(ViewIds.remark_tv).setText(AppConfig.remarkQuickInputTags[editPosition])
            findViewById<EditText>(ViewIds.remark_tv).setSelection(findViewById<EditText>(ViewIds.remark_tv).length())
        } else {
            findViewById<StateButton>(ViewIds.del_btn).visibility = View.INVISIBLE
            findViewById<StateButton>(ViewIds.ok_btn).setText(R.string.new_add)
        }

        findViewById<StateButton>(ViewIds.del_btn).setOnClickListener(this)
        findViewById<StateButton>(ViewIds.ok_btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped, so one tap cannot delete or append twice.
        if (ClickUtil.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.del_btn -> {
                // Builds an array one shorter: entries before editPosition keep their index and
                // later ones move down one; for example, with len 4 and editPosition 1, temp holds
                // tags 0, 2 and 3.
                var i = 0
                val len = AppConfig.remarkQuickInputTags.size

                val temp = arrayOfNulls<String>(len - 1)
                while (i < len) {
                    if (i != editPosition) {
                        if (i > editPosition) {
                            temp[i - 1] = AppConfig.remarkQuickInputTags[i]
                        } else {
                            temp[i] = AppConfig.remarkQuickInputTags[i]
                        }
                    }
                    i++
                }
                AppConfig.remarkQuickInputTags = temp
                AppSettings.setRemarkQuickInputTags(temp)
                // Result code 1 differs from RESULT_OK (-1), so the caller can tell a delete from
                // a save.
                setResult(1)
                finish()
            }
            R.id.ok_btn -> {
                // Trimmed first, so input made only of spaces counts as empty and is rejected.
                val remark = findViewById<EditText>(ViewIds.remark_tv).text.toString().trim()
                if (remark.isEmpty()) {
                    showToastById(R.string.input_first)
                    return
                }

                if (editPosition > -1) {
                    // Editing changes the existing array in place and then saves that same array.
                    AppConfig.remarkQuickInputTags[editPosition] = remark
                    AppSettings.setRemarkQuickInputTags(AppConfig.remarkQuickInputTags)
                } else {
                    // Adding copies into an array one longer and puts the new tag in the last
                    // slot, at the old size.
                    var temp = Arrays.copyOf(AppConfig.remarkQuickInputTags, AppConfig.remarkQuickInputTags.size + 1)
                    temp[AppConfig.remarkQuickInputTags.size] = remark
                    AppConfig.remarkQuickInputTags = temp
                    AppSettings.setRemarkQuickInputTags(temp)
                }
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    companion object
}
