/*
 * Keeps one picking-order item's allocation quantity in step with an edit field. After each text
 * change it parses the text through the activity and stores the value on the item. It then
 * refreshes the activity's totals, updates the row's difference text and saves the allocation
 * hold.
 */
package cn.valririo.www.android_phone_pos.store_divide

import android.text.Editable
import android.text.TextWatcher
import app.repo.PurchaseOrderItemHoldDao
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.PickingOrderItem
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

class QuantityWatcher(
    private val activity: SowPickingActivity,
    private val item: PickingOrderItem,
    private val holder: ViewHolder,
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // Text that parseDecimal rejects returns null and skips every later step, so the item,
        // totals and saved hold stay as they were.
        val decimal = activity.parseDecimal(s) ?: return
        item.allocationQuantity = decimal
        activity.refreshTotals()
        holder.setText(R.id.diff_num_tv, NumberUtil2.formatDecimal(item.diffQty))
        // Runs after the quantity is assigned, so the saved hold carries the new value.
        PurchaseOrderItemHoldDao.instance.saveAllocationHold(activity.pickingOrder, item)
    }
}
