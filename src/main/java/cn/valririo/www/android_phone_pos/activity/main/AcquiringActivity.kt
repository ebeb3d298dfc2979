/*
 * Acquiring menu. The stock position row opens its screen directly, while the picture, weight and
 * min/max rows record a mode in selectedMode and open product search. onActivityResult uses that
 * remembered mode in one of two ways: it starts product acquiring with the returned product, or it
 * replays the matching row's click.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.Product
import app.ui.ActivityNavigator

class AcquiringActivity : BaseActivity() {

    /**
     * Set by the click handlers: 0 is picture, 1 is weight and 3 is min/max stock; no handler sets
     * 2.
     */
    private var selectedMode = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 19) {
            // The chosen product opens acquiring in the remembered mode.
            if (resultCode == RESULT_OK) {
                val product = data?.getSerializableExtra("product") as Product
                ActivityNavigator.startProductAcquiring(this, product, selectedMode)
                return
            }
            return
        }
        // Results other than request 357 with result code 1 are ignored. On that result, modes 0
        // and 1 re-run their row's click, which opens product search again, and mode 3 does
        // nothing.
        if (requestCode != 357 || resultCode != 1) {
            return
        } else {
            when (selectedMode) {
                0 -> findViewById<LinearLayout>(R.id.picture_acquiring_ll).performClick()
                1 -> findViewById<LinearLayout>(R.id.weight_acquiring_ll).performClick()
            }
        }
    }

    /**
     * The three product rows open product search with the same arguments, so only selectedMode
     * tells their results apart.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_acquiring)
        findViewById<LinearLayout>(R.id.stock_position_acquiring_ll).setOnClickListener {
            ActivityNavigator.startStockPositionAcquiring(this)
        }
        findViewById<LinearLayout>(R.id.picture_acquiring_ll).setOnClickListener {
            selectedMode = 0
            ActivityNavigator.startProductSearch(this, -999L, 1009)
        }
        findViewById<LinearLayout>(R.id.weight_acquiring_ll).setOnClickListener {
            selectedMode = 1
            ActivityNavigator.startProductSearch(this, -999L, 1009)
        }
        findViewById<LinearLayout>(R.id.min_max_stock_ll).setOnClickListener {
            selectedMode = 3
            ActivityNavigator.startProductSearch(this, -999L, 1009)
        }
    }
}
