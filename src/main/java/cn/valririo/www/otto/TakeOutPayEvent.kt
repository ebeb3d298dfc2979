package cn.valririo.www.otto

/** Posted when a take-out order was paid at checkout. */
class TakeOutPayEvent {
    var type: Int = 0
    var ticketUid: Long = 0
}
