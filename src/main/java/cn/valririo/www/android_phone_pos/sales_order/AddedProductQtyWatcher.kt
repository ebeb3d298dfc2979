package cn.valririo.www.android_phone_pos.sales_order

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import java.math.BigDecimal

/** 已添加商品数量变更监听 */
class AddedProductQtyWatcher(private val item: ReturnsOrderItem, private val activity: AddSalesActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Empty text is ignored, so clearing the field keeps the previous quantity. Text that is not a
     * number keeps it too.
     */
    override fun afterTextChanged(s: Editable?) {
        if (!TextUtils.isEmpty(s)) {
            item.currentFlowInQty = s.toString().toBigDecimalOrNull() ?: return
            // selectedPosition becomes -1 if the item is no longer in the added list.
            activity.selectedPosition = CreateSalesOrderActivity.items.indexOf(item)
        }
    }
}
