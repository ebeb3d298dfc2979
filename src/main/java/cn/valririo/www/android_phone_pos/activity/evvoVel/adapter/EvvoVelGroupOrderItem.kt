package cn.valririo.www.android_phone_pos.activity.evvoVel.adapter

import cn.valririo.www.hostclient.objects.OrderBatch
import cn.valririo.www.hostclient.objects.PendingOrderItem
import java.io.Serializable

/**
 * One row of a table's order as the dish screens list it: a single dish line ([item]) or the
 * lines of one combo ([items]), the batch they were ordered in and the uid the row is keyed by.
 */
class EvvoVelGroupOrderItem(
    item: PendingOrderItem?,
    items: MutableList<PendingOrderItem>?,
    val orderBatch: OrderBatch = OrderBatch(),
    orderUid: Long = 0,
    val showType: Int = 0
) : Serializable {
    val pendingOrderItem: PendingOrderItem? = item
    val pendingOrderItems: MutableList<PendingOrderItem>? = items
    /** The key the screens keep the row's selected quantity under. */
    val groupKey: Long = orderUid
}
