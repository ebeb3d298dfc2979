/*
 * Shows the static help layout; onClick closes the screen through exitActivity, whichever view
 * calls it.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.main

import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R

class WkHelpActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wk_help)
    }

    fun onClick(v: View) {
        exitActivity()
    }

    companion object
}
