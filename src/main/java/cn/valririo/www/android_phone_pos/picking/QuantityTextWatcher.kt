/*
 * Runs after each edit of a row's quantity field. A parsable decimal becomes the item's allocation
 * quantity, and then the activity summary, the row's difference text and the stored copy of the
 * item are updated, in that order.
 */
package cn.valririo.www.android_phone_pos.picking

import android.text.Editable
import android.text.TextWatcher
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.PickingOrderItem
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.repo.PurchaseOrderItemHoldDao

class QuantityTextWatcher(
    private val activity: PickingActivity,
    private val item: PickingOrderItem,
    private val holder: ViewHolder
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // When parseDecimal returns null, the watcher returns early, so the item, the summary and
        // the stored copy keep their previous values.
        val quantityForAllocation = activity.parseDecimal(s) ?: return
        item.allocationQuantity = quantityForAllocation
        activity.updateSummary()
        holder.setText(R.id.diff_num_tv, NumberUtil2.format(item.diffQty))
        PurchaseOrderItemHoldDao.instance.saveItem(activity.pickingOrder, item)
    }
}
