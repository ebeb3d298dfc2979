package cn.valririo.www.hostclient.objects

import java.io.Serializable

/** A coupon used on a table's order as the coupon detail lists it: the shop's own or a third party's (one of the two), and whether it is picked. */
class PendingOrderCouponDetail(
    var pendingOrderCouponCost: PendingOrder.CouponCost?,
    var pendingOrderThirdCouponInfo: PendingOrderThirdCouponInfo?
) : Serializable {
    var selected: Boolean = false
}
