/*
 * Asks the invoice service to void a ticket's invoice, sending the common API parameters plus the
 * ticket's serial number and invoice number. The request goes out asynchronously through the app's
 * request queue, and its answer reaches the callback.
 */
package invoice

import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Ticket
import cn.valririo.www.vo.TaiwanReplyResult

/** Voids the uploaded invoice of a ticket at the invoice service; the invoice is then kept as voided (state 2). */
object InvoiceVoider {
    @JvmStatic
    fun voidInvoice(ticket: Ticket, callback: InvoiceUploader.UploadCallback) {
        val ext = ticket.ticketExt
        // The common parameters are copied, so the per-ticket keys do not change the shared map.
        val body = HashMap<String, Any?>(ApiConfig.commonParams)
        body["ticketSn"] = ticket.sdkTicket.sn
        body["invoiceNo"] = ext?.twInvoiceNo
        val request = ApiRequest<Any>(ApiConfig.buildUrl("pos/v1/invoice/void"), body, null, "invoiceVoid")
        request.setListener { data ->
            if (data.isSuccess) {
                // State 2 is recorded only when the ticket has an extension, but the callback
                // still reports success.
                ext?.isTwInvoiceUploadSuccess = 2
                callback.onSuccess(TaiwanReplyResult.Reply().apply { message = data.allErrorMessage ?: "" })
            } else {
                callback.onError(Exception(data.allErrorMessage))
            }
        }
        // Transport failures arrive here, while a server answer that reports failure goes to the
        // branch above.
        request.setErrorListener { error -> callback.onError(Exception(error.message)) }
        ManagerApp.getRequestQueue().add(request)
    }
}
