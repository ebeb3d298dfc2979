/*
 * Watches a purchase-return row's gift quantity field: each edit is parsed into
 * item.currentFlowInGifQty, then PurchaseFlowOutActivity refreshes its totals, the adapter redraws
 * the diff line and the item is saved as a return hold on the activity's purchase order.
 */
package cn.valririo.www.android_phone_pos.purchase_returns

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import app.repo.PurchaseOrderItemHoldDao
import cn.valririo.www.mo.warehose.PurchaseReturnOrderItem
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import java.math.BigDecimal

class GifQtyTextWatcher(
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
            // Text such as "-" or "." does not parse, so this returns before anything is refreshed
            // or saved; empty text is skipped by the check above.
            item.currentFlowInGifQty = s.toString().toBigDecimalOrNull() ?: return
            PurchaseFlowOutActivity.refreshTotalsFor(activity)
            adapter.bindDiffNum(holder, item)
            PurchaseOrderItemHoldDao.instance.savePurchaseReturnHold(activity.purchaseOrder, item)
        }
    }
}
