/*
 * Applies edits of a returns-order row's main flow-in quantity field, the counterpart of the gift
 * watcher. A nonempty edit that parses as a BigDecimal becomes the item's currentFlowInQty. The
 * edit then flows through the activity totals, the adapter's difference line and a saved hold
 * record for the order.
 */
package cn.valririo.www.android_phone_pos.sales_order

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import app.repo.PurchaseOrderItemHoldDao
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import java.math.BigDecimal

class FlowInQtyWatcher(
        private val item: ReturnsOrderItem,
        private val activity: SalesOrderActivity,
        private val adapter: SalesOrderProductAdapter,
        private val holder: ViewHolder
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // Empty text is skipped, so the item keeps its last quantity; so does text that is not yet
        // a number.
        if (!TextUtils.isEmpty(s)) {
            item.currentFlowInQty = s.toString().toBigDecimalOrNull() ?: return
            activity.refreshTotals()
            adapter.bindDiffQty(holder, item)
            // Saving follows the display updates and repeats for each accepted keystroke.
            PurchaseOrderItemHoldDao.instance.saveReturnsHold(activity.returnsOrder, item)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
