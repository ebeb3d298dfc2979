package evvovel

import android.widget.TextView
import app.ids.ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R

/** The member shown on a table's order. */
object OrderCustomerHelper {

    /** The order has no member: the screen's member field says so. */
    @JvmStatic
    fun onNoCustomer(activity: BaseActivity) {
        activity.findViewById<TextView>(ViewIds.customer_tv)?.text = activity.getString(R.string.not_customer)
    }
}
