/*
 * Writes an edited quantity from addedRv into its order line and records that line's position in
 * selectedIndex.
 */
package cn.valririo.www.android_phone_pos.sales_returns

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import java.math.BigDecimal

class AddedQtyWatcher(private val item: ReturnsOrderItem, private val activity: AddReturnsActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        if (!TextUtils.isEmpty(s)) {
            // Empty text, or text toBigDecimalOrNull cannot parse such as a lone minus sign,
            // returns with the item unchanged.
            item.setCurrentFlowInQty(s.toString().toBigDecimalOrNull() ?: return)
            val state = CreateOrderActivity.state
            activity.selectedIndex = state.items.indexOf(item)
        }
    }
}
