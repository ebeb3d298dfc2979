/*
 * Shows the kitchen printer settings screen and fills a text view with the device's local IP
 * address. That view is found through a small per-activity cache keyed by view id.
 */
package cn.valririo.www.android_phone_pos.activity.setting.printer

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.android_phone_pos.activity.setting.BaseSettingActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.util.ClickUtil
import app.ids.ViewIds

class KitchenPrinterV2Activity : BaseSettingActivity() {
    /**
     * Insertion-ordered map from view id to view. Only views that were actually found are stored,
     * so an id missing from the layout is searched again on every call.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_kitchen_printer_v2)
        // The cast requires the layout set above to contain this id, because a null lookup makes
        // the cast throw.
        val deviceIpTv = getCachedView(ViewIds.device_ip_tv) as AppCompatTextView
        deviceIpTv.text = getString(R.string.local_ip, ClickUtil.getLocalIpAddress())
    }

    fun getCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }
}
