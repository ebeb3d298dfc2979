/*
 * Connects the receive confirmation dialog to ReturnsUnclaimedListActivity: only the confirm that
 * carries data acts, calling receiveOrder for the order captured at construction, while the other
 * two actions do nothing.
 */
package cn.valririo.www.android_phone_pos.sales_returns

import android.content.Intent
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment.DialogCallback
import cn.valririo.www.mo.warehose.ReturnsOrder

class ReceiveConfirmCallback(
    private val activity: ReturnsUnclaimedListActivity,
    private val returnsOrder: ReturnsOrder
) : DialogCallback {
    override fun onConfirm() {
    }

    override fun onNegative(data: Intent?) {
    }

    override fun onConfirm(data: Intent?) {
        activity.receiveOrder(returnsOrder)
    }
}
