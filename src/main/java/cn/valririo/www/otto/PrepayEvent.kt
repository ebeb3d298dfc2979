package cn.valririo.www.otto

/** Posted when a prepayment (deposit) was taken at checkout. */
class PrepayEvent {
    var type: Int = 0
    var ticketUid: Long = 0
    /** The payments taken, the coupons' discount, the member (uid, 0 none), the coupons used and the prepaid cards paying. */
    var sdkTicketPayments: List<cn.valririo.www.vo.SdkTicketPayment>? = null
    var discountAmount: java.math.BigDecimal? = null
    var customerUid: Long = 0
    var ticketUsedCoupons: List<Any>? = null
    var prepaidCardCosts: List<Any>? = null
}
