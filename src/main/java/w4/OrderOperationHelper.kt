package w4

import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.vo.SdkRestaurantTable
import dao.PendingItemDao
import dao.PendingOrderDao
import java.math.BigDecimal

/** A table's order as the order modes keep it: the order and its lines on this till. */
object OrderOperationHelper {

    /** The name the held order made of the lines goes by: their dishes, comma-separated. */
    @JvmStatic
    fun buildOperationName(items: List<PendingOrderItem>?): String = items.orEmpty().joinToString(",") { it.productName ?: "" }

    /** The table's order kept as it is (order mode 2). */
    @JvmStatic
    fun applyTableOrderSimple(extend: PendingOrderExtend, table: SdkRestaurantTable, withItems: Boolean) {
        save(extend, withItems)
    }

    /** The table's order kept as it is (order mode 1; the action it came from). */
    @JvmStatic
    fun applyTableOrder(extend: PendingOrderExtend, table: SdkRestaurantTable, action: Int, withItems: Boolean) {
        save(extend, withItems)
    }

    /** The table's order comes to the amount (the held order's) and is kept. */
    @JvmStatic
    fun applyAmountToOrder(extend: PendingOrderExtend, amount: BigDecimal?, payments: List<*>?, tables: List<SdkRestaurantTable>?) {
        extend.order?.totalAmount = amount ?: BigDecimal.ZERO
        save(extend, true)
    }

    private fun save(extend: PendingOrderExtend, withItems: Boolean) {
        val order = extend.order ?: return
        PendingOrderDao.getInstance().save(order)
        if (withItems) PendingItemDao.getInstance().replace(order.uid, extend.orderItems)
    }
}
