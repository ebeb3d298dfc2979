package app.history

import api.ApiConfig
import api.ApiRequest
import app.checkout.SellingManager
import app.config.UserSession
import app.repo.OrderItemDao
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Ticket
import cn.valririo.www.vo.SdkTicketItem

/** Reverses the tickets kept on the device (their reversed flag) and tells the service. */
class TicketOperator {

    /** The ticket is reversed: kept so and sent to the service (with the reverse remark). */
    fun markReversed(ticket: Ticket, items: List<SdkTicketItem>) {
        keepReversed(ticket)
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["ticketUid"] = ticket.sdkTicket.uid
        body["sn"] = ticket.sdkTicket.sn
        body["remark"] = ticket.reverRemark
        ManagerApp.getRequestQueue().add(ApiRequest<Any>(ApiConfig.buildUrl("pos/v1/ticket/reverse"), body, null, "ticketReverse"))
    }

    /** The service has the ticket reversed already: it is kept so here too. */
    fun syncReversed(ticket: Ticket, items: List<SdkTicketItem>) {
        keepReversed(ticket)
    }

    /**
     * The ticket is used again: its lines go into the current sale's cart (reversed: after the ticket
     * itself was reversed).
     */
    fun markReversedFlag(ticket: Ticket, items: List<SdkTicketItem>, reversed: Boolean) {
        val products = items.map { SellingManager.toProduct(it) }
        UserSession.sellingManager.addProducts(products)
    }

    private fun keepReversed(ticket: Ticket) {
        ticket.sdkTicket.reversed = 1
        OrderItemDao.getInstance().update(ticket)
    }
}
