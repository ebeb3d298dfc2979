/*
 * Watches a purchase-return row's quantity field: each edit is parsed into item.currentFlowInQty,
 * then PurchaseFlowOutActivity refreshes its totals, the adapter redraws the diff line and the
 * item is saved as a return hold on the activity's purchase order.
 */
package cn.valririo.www.android_phone_pos.purchase_returns

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import app.repo.PurchaseOrderItemHoldDao
import cn.valririo.www.mo.warehose.PurchaseReturnOrderItem
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import java.math.BigDecimal

class QtyTextWatcher(
    val item: PurchaseReturnOrderItem,
    val activity: PurchaseFlowOutActivity,
    val adapter: ProductAdapter,
    val holder: ViewHolder
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        if (!TextUtils.isEmpty(s)) {
            // Empty text is skipped, and unparsable text such as "-" returns before the refresh
            // and the save, so the stored quantity stays at its last valid value.
            item.currentFlowInQty = s.toString().toBigDecimalOrNull() ?: return
            PurchaseFlowOutActivity.refreshTotalsFor(activity)
            adapter.bindDiffNum(holder, item)
            PurchaseOrderItemHoldDao.instance.savePurchaseReturnHold(activity.purchaseOrder, item)
        }
    }
}
