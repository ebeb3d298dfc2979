/*
 * Keeps a picking order item's allocation quantity in step with an edit field: after each edit it
 * parses the text into the item, asks the activity to refresh its totals, then rewrites the row's
 * difference label through the view holder. Only afterTextChanged does work.
 */
package cn.valririo.www.android_phone_pos.order_package

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.PickingOrderItem
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import java.math.BigDecimal

class AllocationQuantityWatcher(
    private val item: PickingOrderItem,
    private val activity: PackagingActivity,
    private val holder: ViewHolder
) : TextWatcher {
    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // A cleared field counts as zero.
        if (TextUtils.isEmpty(s)) {
            item.allocationQuantity = BigDecimal.ZERO
        } else {
            // Partial text like "-" or "." is not yet a number, so the last value stays.
            item.allocationQuantity = s.toString().toBigDecimalOrNull() ?: return
        }
        // Reached only once the quantity has been written, since text that does not parse returns
        // early and skips both updates.
        activity.refreshTotals()
        // diffQty is read after the new allocation is stored, so the label follows the latest
        // entry.
        holder.setText(R.id.diff_num_tv, NumberUtil2.formatNumber(item.diffQty))
    }

}
