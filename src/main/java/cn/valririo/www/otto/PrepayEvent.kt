package cn.valririo.www.otto

/** Posted when a prepayment (deposit) was taken at checkout. */
class PrepayEvent {
    var type: Int = 0
    var ticketUid: Long = 0
}
