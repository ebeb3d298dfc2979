/*
 * A pop-up activity that collects a free-text remark. Both buttons hide the remark field's
 * keyboard before leaving. Cancel exits through exitActivity, while OK returns the entered text
 * under the "remark" extra.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ClickUtil
import app.ids.ViewIds

class PopTopRemark : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_top_remark)

        findViewById<AppCompatTextView>(ViewIds.cancel_tv).setOnClickListener {
            ClickUtil.hideKeyboard(findViewById<EditText>(ViewIds.remark_et))
            exitActivity()
        }

        findViewById<AppCompatTextView>(ViewIds.ok_tv).setOnClickListener {
            ClickUtil.hideKeyboard(findViewById<EditText>(ViewIds.remark_et))
            val intent = Intent()
            intent.putExtra("remark", findViewById<EditText>(ViewIds.remark_et).text.toString())
            // The result code comes from the caller's "resultCode" extra, so one screen can tell
            // several remark requests apart. It falls back to RESULT_OK when that extra is
            // missing.
            this@PopTopRemark.setResult(getIntent().getIntExtra("resultCode", RESULT_OK), intent)
            finish()
        }
    }

    companion object
}
