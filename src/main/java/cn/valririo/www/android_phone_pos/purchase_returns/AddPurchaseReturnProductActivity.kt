package cn.valririo.www.android_phone_pos.purchase_returns

import android.app.Activity
import android.content.Intent
import cn.valririo.www.android_phone_pos.newarrival.NewArrivalSearchActivity
import cn.valririo.www.android_phone_pos.warehouseJob.R
import cn.valririo.www.mo.warehose.ReturnsOrderItem
import cn.valririo.www.otto.InputEvent
import com.squareup.otto.Subscribe
import java.math.BigDecimal

/**
 * Adds a product to the purchase return being built: the shop's products matching a typed or
 * scanned keyword (the product search of the new arrivals); a tapped one goes onto the shared
 * return list with one more to return, and its position there goes back under
 * "returnsOrderItemPosition".
 */
class AddPurchaseReturnProductActivity : NewArrivalSearchActivity() {

    override fun detailOf(item: ReturnsOrderItem): String = getString(R.string.stock) + " " + item.stock?.toPlainString()

    /** A product already on the list gets one more; a new one joins it with one. */
    override fun onPicked(item: ReturnsOrderItem) {
        val list = CreatePurchaseReturnOrderActivity.getItems()
        var position = list.indexOfFirst { it.productUid == item.productUid }
        if (position < 0) {
            // A product found here has no area yet (0): the return gives it the order's area.
            item.productAreaUid = item.productAreaUid ?: 0L
            list.add(item)
            position = list.size - 1
        }
        list[position].currentFlowInQty = list[position].currentFlowInQty.add(BigDecimal.ONE)
        setResult(Activity.RESULT_OK, Intent().putExtra("returnsOrderItemPosition", position))
        finish()
    }

    /** A scanned code that finds one product adds it at once. */
    @Subscribe
    override fun onInputEvent(event: InputEvent) {
        if (searchScanned(event) && items.size == 1) onPicked(items[0])
    }
}
