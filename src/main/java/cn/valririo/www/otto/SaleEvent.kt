package cn.valririo.www.otto

/** Posted when the sale changed at checkout: 1 left unpaid (appointment), 3 coupons reset. */
class SaleEvent {
    var type: Int = 0
}
