/*
 * Keeps a receive-material item's allocation quantity in step with its text field: each edit that
 * parses as a BigDecimal is stored on the item, the activity's totals are refreshed, and the row's
 * difference text is rewritten from the item's diffQty.
 */
package cn.valririo.www.android_phone_pos.receive_material

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import cn.valririo.www.android_phone_pos.warehouseJob.R.ViewIds2
import cn.valririo.www.mo.warehose.ReceiveMaterialItem
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import java.math.BigDecimal

class AllocationQtyWatcher(
        private val item: ReceiveMaterialItem,
        private val activity: ReceiveMaterialActivity,
        private val holder: ViewHolder
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // Empty text is skipped, so the item keeps its last quantity; so does text that is not yet
        // a number.
        if (!TextUtils.isEmpty(s)) {
            item.allocationQuantity = s.toString().toBigDecimalOrNull() ?: return
            // Totals are refreshed before the diff text is set, so both read the quantity just
            // stored.
            activity.refreshTotals()
            holder.setText(ViewIds2.diff_num_tv, NumberUtil2.formatNumber(item.diffQty))
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
