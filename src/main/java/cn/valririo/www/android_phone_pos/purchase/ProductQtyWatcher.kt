/*
 * Writes a typed received quantity into a search-result item and pushes the item into the shared
 * order through showOrderItem.
 */
package cn.valririo.www.android_phone_pos.purchase

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import java.math.BigDecimal

class ProductQtyWatcher(
    private val item: ReturnsOrderItem,
    private val activity: AddProductActivity
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        if (!TextUtils.isEmpty(s)) {
            item.currentFlowInQty = s.toString().toBigDecimalOrNull() ?: return
            // Inserts the item at the top of the order when absent, otherwise copies both
            // quantities onto the existing line.
            activity.showOrderItem(item)
        }
    }
}
