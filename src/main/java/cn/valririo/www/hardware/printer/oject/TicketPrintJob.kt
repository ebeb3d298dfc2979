package cn.valririo.www.hardware.printer.oject

import app.printer.PrinterDriver
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import java.math.BigDecimal

/**
 * The receipt of a ticket made on this device (e.g. from an online order): its number, lines, total
 * and payments, as the checkout receipt prints them. printType 0 is the customer's receipt.
 */
class TicketPrintJob(
    private val ticket: Ticket?,
    private val products: List<Product>,
    private val printType: Int,
    private val extra: Any?
) : PrintJob() {

    /** A kept ticket's invoice: its lines as kept on the device. */
    constructor(ticket: Ticket) : this(ticket, app.repo.TicketItemTable.getInstance()
        .queryItems("ticketUid=?", arrayOf(ticket.sdkTicket.uid.toString())).map { app.checkout.SellingManager.toProduct(it) }, 0, null)

    override fun toPrintStrings(printerDriver: PrinterDriver): List<String> =
        CheckoutReceiptPrint(ticket?.sn ?: "", "", products, ticket?.totalAmount ?: BigDecimal.ZERO,
            ticket?.sdkTicketpayments ?: emptyList(), BigDecimal.ZERO).toPrintStrings(printerDriver)
}
