package cn.valririo.www.android_phone_pos.waybill

import android.os.Bundle

/**
 * The waybills of the date window allotted to no driver yet (status 20; the waybill page's
 * "waiting allocation" entry): the waybill list without a driver.
 */
class WaybillUnclaimedListActivity : WaybillListActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        status = 20
        claimed = false
        super.onCreate(savedInstanceState)
    }
}
