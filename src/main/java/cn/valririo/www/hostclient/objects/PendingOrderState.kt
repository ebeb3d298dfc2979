package cn.valririo.www.hostclient.objects

/** The state of an order waiting on the host. */
enum class PendingOrderState {
    Pending,
    Paid,
    Cancelled
}
