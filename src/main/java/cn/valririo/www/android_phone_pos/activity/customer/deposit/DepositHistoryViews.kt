package cn.valririo.www.android_phone_pos.activity.customer.deposit

import android.widget.TextView
import cn.valririo.www.android_phone_pos.warehouseJob.R

/** The deposit history screen's title bar, set up once the window has its focus. */
fun CustomerDepositHistoryListActivity.initViews() {
    findViewById<TextView>(R.id.title_tv)?.setText(R.string.customer_deposit_history)
}
