/*
 * Watches a purchase row's gift quantity field: after each edit it parses the text into
 * item.currentFlowInGifQty, then updates the activity's totals, redraws the row's diff quantities
 * through the adapter and saves the item as a hold on the activity's purchase order, in that
 * order.
 */
package cn.valririo.www.android_phone_pos.purchase

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import app.repo.PurchaseOrderItemHoldDao
import cn.valririo.www.mo.warehose.PurchaseOrderItem
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import java.math.BigDecimal

class GifQtyTextWatcher(
    val item: PurchaseOrderItem,
    val activity: PurchaseFlowInActivity,
    val adapter: PurchaseProductAdapter,
    val holder: ViewHolder
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        if (!TextUtils.isEmpty(s)) {
            // Empty text is skipped, and text that is not a number, such as "-" or "1.2.", returns
            // here, so the item keeps its last value and nothing is refreshed or saved.
            item.currentFlowInGifQty = s.toString().toBigDecimalOrNull() ?: return
            PurchaseFlowInActivity.updateTotalsOf(activity)
            adapter.bindDiffQty(holder, item)
            PurchaseOrderItemHoldDao.instance.savePurchaseHold(activity.purchaseOrder, item)
        }
    }
}
