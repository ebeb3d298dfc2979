package evvovel

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.evvoVel.adapter.EvvoVelGroupOrderItem
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.util.NumberUtil2

/** Table-service helpers of the dish screens. */
object EvvoVelUtil {

    /** Shows the rows picked (each dish, or a combo's dishes, with its quantity) in a warning to confirm. */
    @JvmStatic
    fun showItems(activity: BaseActivity, rows: List<*>) {
        val text = StringBuilder()
        for (row in rows) {
            val item = row as? EvvoVelGroupOrderItem ?: continue
            val lines = item.pendingOrderItem?.let { listOf(it) } ?: item.pendingOrderItems.orEmpty()
            for (line in lines) {
                text.append(line.productName).append(" x").append(NumberUtil2.formatNumber(line.quantity)).append('\n')
            }
        }
        val dialog = WarningDialogFragment.newInstance(text.toString().trim())
        dialog.setOnlyConfirm(true)
        dialog.show(activity)
    }
}
