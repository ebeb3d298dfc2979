/*
 * Confirmation popup for committing a check. It shows the HTML message from the "msg" extra, an
 * optional OK label from "stringId", and a print checkbox that is hidden when "type" is 1. OK
 * returns RESULT_OK with that type and the checkbox state. Cancel calls exitActivity and returns
 * no data.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import kotlinx.android.synthetic.main.pop_check_commit_confirm.*

class PopCheckCommit : PopBaseActivity(), View.OnClickListener {
    // Defaults to 2 when the "type" extra is missing, and is echoed back unchanged as the "type"
    // result extra.
    private var commitType: Int = 2

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancel_btn -> {
                exitActivity()
            }
            R.id.ok_btn -> {
                val intent = Intent()
                intent.putExtra("type", commitType)
                intent.putExtra("checked", print_cb.isChecked)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            // Tapping anywhere on the print row toggles the checkbox.
            R.id.print_ll -> print_cb.performClick()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_check_commit_confirm)
        commitType = intent.getIntExtra("type", 2)
        val buttonContent = intent.getIntExtra("stringId", 0)

        cancel_btn.setOnClickListener(this)
        ok_btn.setOnClickListener(this)
        print_ll.setOnClickListener(this)

        if (commitType == 1) {
            print_dv.visibility = View.GONE
            print_ll.visibility = View.GONE
        }

        // A value of 0 means no "stringId" was given, so the layout's own label is kept.
        if (buttonContent != 0) {
            ok_btn.setText(buttonContent)
        }

        // Html.fromHtml renders the markup in the "msg" extra as styled text.
        msg_tv.setText(Html.fromHtml(intent.getStringExtra("msg")))
    }

    companion object
}
