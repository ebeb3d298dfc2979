/*
 * Shows a checkbox per payment method and saves every change to AppSettings right away. The fields
 * read the saved settings once, and onCreate copies them into the boxes before it adds any
 * listeners, so filling in the boxes writes nothing back. Seven boxes save through checked-change
 * listeners that call the matching on…Changed method. The two PayNow boxes use click listeners
 * instead, so that checking one can clear the other. Every view lookup goes through
 * findCachedView.
 */
package cn.valririo.www.android_phone_pos.newHys

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import app.ids.ViewIds
import app.settings.AppSettings

class HysWeeBoPaySelectActivity : BaseActivity() {
    /**
     * Maps each view id to the view findCachedView found for it, so each id is looked up in the
     * layout once.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * These fields are read when the activity is created and only used to fill in the boxes in
     * onCreate; nothing updates them after that.
     */
    private var masterChecked = AppSettings.isHysWeeBoPayMasterEnable()
    private var grabChecked = AppSettings.isHysWeeBoPayGrabPayEnable()
    private var dbsmaxPayNowChecked = AppSettings.isWeeBoPayDbsMaxPayNow()
    private var ocbcPayNowChecked = AppSettings.isWeeBoPayOCBCPayNow()
    private var wechatChecked = AppSettings.isHysWeeBoPayWechatPayEnable()
    private var alipayChecked = AppSettings.isHysWeeBoPayAliPayEnable()
    private var ezlinkChecked = AppSettings.isHysWeeBoPayEzlinkEnable()
    private var singtelDashChecked = AppSettings.isHysWeeBoPaySingtelDashEnable()
    private var netsFlashChecked = AppSettings.isHysWeeBoPayNetsFlashEnable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hys_weebo_pay_select)

        (findCachedView(ViewIds.master_cb) as CheckBox).isChecked = masterChecked
        (findCachedView(ViewIds.grab_cb) as CheckBox).isChecked = grabChecked
        (findCachedView(ViewIds.dbsmax_paynow_cb) as CheckBox).isChecked = dbsmaxPayNowChecked
        (findCachedView(ViewIds.ocbc_paynow_cb) as CheckBox).isChecked = ocbcPayNowChecked
        (findCachedView(ViewIds.wechat_cb) as CheckBox).isChecked = wechatChecked
        (findCachedView(ViewIds.alipay_cb) as CheckBox).isChecked = alipayChecked
        (findCachedView(ViewIds.ezlink_cb) as CheckBox).isChecked = ezlinkChecked
        (findCachedView(ViewIds.singtel_dash_cb) as CheckBox).isChecked = singtelDashChecked
        (findCachedView(ViewIds.nets_flash_cb) as CheckBox).isChecked = netsFlashChecked

        (findCachedView(ViewIds.master_cb) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            onMasterChanged(isChecked)
        }
        (findCachedView(ViewIds.grab_cb) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            onGrabChanged(isChecked)
        }
        (findCachedView(ViewIds.wechat_cb) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            onWechatChanged(isChecked)
        }
        (findCachedView(ViewIds.alipay_cb) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            onAlipayChanged(isChecked)
        }
        (findCachedView(ViewIds.ezlink_cb) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            onEzlinkChanged(isChecked)
        }
        (findCachedView(ViewIds.singtel_dash_cb) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            onSingtelDashChanged(isChecked)
        }
        (findCachedView(ViewIds.nets_flash_cb) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            onNetsFlashChanged(isChecked)
        }
        // The two PayNow options are mutually exclusive
        (findCachedView(ViewIds.dbsmax_paynow_cb) as CheckBox).setOnClickListener {
            // A click listener runs after the CheckBox has toggled itself, so isChecked is already
            // the new state.
            val checked = (findCachedView(ViewIds.dbsmax_paynow_cb) as CheckBox).isChecked
            AppSettings.setWeeBoPayDbsMaxPayNow(checked)
            if (checked) {
                // Setting the OCBC box from code does not run its click listener, so its setting
                // is also cleared here. Example: DBS is off and OCBC is on; tapping DBS saves DBS
                // true and OCBC false and unticks OCBC. Unticking DBS only saves DBS false and
                // leaves OCBC as it is.
                AppSettings.setWeeBoPayOCBCPayNow(false)
                (findCachedView(ViewIds.ocbc_paynow_cb) as CheckBox).isChecked = false
            }
        }
        (findCachedView(ViewIds.ocbc_paynow_cb) as CheckBox).setOnClickListener {
            val checked = (findCachedView(ViewIds.ocbc_paynow_cb) as CheckBox).isChecked
            AppSettings.setWeeBoPayOCBCPayNow(checked)
            if (checked) {
                // Mirrors the DBS handler. Checking OCBC saves DBS as false and unticks the DBS
                // box, which does not run DBS's click listener.
                AppSettings.setWeeBoPayDbsMaxPayNow(false)
                (findCachedView(ViewIds.dbsmax_paynow_cb) as CheckBox).isChecked = false
            }
        }
    }

    /**
     * Each handler like this one saves its box's new state under one AppSettings key and changes
     * nothing else.
     */
    private fun onMasterChanged(isChecked: Boolean) {
        AppSettings.setHysWeeBoPayMasterEnable(isChecked)
    }

    private fun onGrabChanged(isChecked: Boolean) {
        AppSettings.setHysWeeBoPayGrabPayEnable(isChecked)
    }

    private fun onWechatChanged(isChecked: Boolean) {
        AppSettings.setHysWeeBoPayWechatPayEnable(isChecked)
    }

    private fun onAlipayChanged(isChecked: Boolean) {
        AppSettings.setHysWeeBoPayAliPayEnable(isChecked)
    }

    private fun onEzlinkChanged(isChecked: Boolean) {
        AppSettings.setHysWeeBoPayEzlinkEnable(isChecked)
    }

    private fun onSingtelDashChanged(isChecked: Boolean) {
        AppSettings.setHysWeeBoPaySingtelDashEnable(isChecked)
    }

    private fun onNetsFlashChanged(isChecked: Boolean) {
        AppSettings.setHysWeeBoPayNetsFlashEnable(isChecked)
    }

    /**
     * Returns null when no view has this id; misses are not cached, so a missing id is searched
     * again on every call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
