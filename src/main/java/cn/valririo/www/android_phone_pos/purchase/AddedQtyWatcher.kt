/*
 * Writes a typed received quantity into an order-list item and records that item's index in the
 * shared order list as the activity's selectedPosition.
 */
package cn.valririo.www.android_phone_pos.purchase

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import java.math.BigDecimal

class AddedQtyWatcher(
    private val item: ReturnsOrderItem,
    private val activity: AddProductActivity
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // Empty text is ignored, so clearing the field keeps the item's previous quantity.
        if (!TextUtils.isEmpty(s)) {
            item.currentFlowInQty = s.toString().toBigDecimalOrNull() ?: return
            activity.selectedPosition = CreatePurchaseOrderActivity.items.indexOf(item)
        }
    }
}
