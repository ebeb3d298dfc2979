/*
 * Shows a screen whose only content is the text from ValririoApp.getDebugInfo(), placed in the
 * debug_tv view of the activity_test layout.
 */
package cn.valririo.www.android_phone_pos.activity.test

import android.os.Bundle
import android.widget.TextView
import cn.valririo.www.android_phone_pos.app.ValririoApp
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R

class TestActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        findViewById<TextView>(R.id.debug_tv).text = ValririoApp.getDebugInfo()
    }

}
