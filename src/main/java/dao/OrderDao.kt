package dao

import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ClientDisplayEvent

/** The order shown on the customer display. */
class OrderDao private constructor() {
    /** Sends the order to the customer display (event 5: show the order). */
    fun sendOrder(orderUid: Long) {
        val event = ClientDisplayEvent(5)
        BusProvider.getInstance().post(event)
    }

    companion object {
        private val INSTANCE = OrderDao()

        @JvmStatic
        fun getInstance(): OrderDao = INSTANCE
    }
}
