/*
 * Stores a quantity edited in the search list on its item, then scrollToItem adds the item to
 * state.items or updates the matching line.
 */
package cn.valririo.www.android_phone_pos.sales_returns

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import java.math.BigDecimal

class ProductQtyWatcher(private val item: ReturnsOrderItem, private val activity: AddReturnsActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        if (!TextUtils.isEmpty(s)) {
            // This runs on every valid change, so typing 12 first writes 1 into the order line,
            // then 12.
            item.setCurrentFlowInQty(s.toString().toBigDecimalOrNull() ?: return)
            activity.scrollToItem(item)
        }
    }
}
