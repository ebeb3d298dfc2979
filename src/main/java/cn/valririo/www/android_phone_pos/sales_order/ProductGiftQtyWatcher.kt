package cn.valririo.www.android_phone_pos.sales_order

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import java.math.BigDecimal

/** 商品列表赠品数量变更监听 */
class ProductGiftQtyWatcher(private val item: ReturnsOrderItem, private val activity: AddSalesActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Empty text is ignored, so clearing the field keeps the previous gift quantity. Text that is
     * not a number keeps it too.
     */
    override fun afterTextChanged(s: Editable?) {
        if (!TextUtils.isEmpty(s)) {
            item.currentFlowInGifQty = s.toString().toBigDecimalOrNull() ?: return
            // A typed gift quantity also puts the product into the added list, or updates the
            // entry already there.
            AddSalesActivity.addOrSelectItemFor(activity, item)
        }
    }
}
