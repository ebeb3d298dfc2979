/*
 * Same write-back flow as this package's GifQtyTextWatcher, but for the ordinary quantity field:
 * the parsed value goes into item.currentFlowInQty before the totals, the diff line and the saved
 * hold are refreshed.
 */
package cn.valririo.www.android_phone_pos.purchase

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import app.repo.PurchaseOrderItemHoldDao
import cn.valririo.www.mo.warehose.PurchaseOrderItem
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import java.math.BigDecimal

class QtyTextWatcher(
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
            // Assigning first lets the totals, the diff redraw and the hold see the new value;
            // empty or unparsable text, for example "-", leaves the item as it was and skips all
            // three.
            item.currentFlowInQty = s.toString().toBigDecimalOrNull() ?: return
            PurchaseFlowInActivity.updateTotalsOf(activity)
            adapter.bindDiffQty(holder, item)
            PurchaseOrderItemHoldDao.instance.savePurchaseHold(activity.purchaseOrder, item)
        }
    }
}
