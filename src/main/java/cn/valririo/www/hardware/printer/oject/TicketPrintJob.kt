package cn.valririo.www.hardware.printer.oject

import app.printer.PrinterDriver
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import java.math.BigDecimal

/**
 * The receipt of a ticket made on this device (e.g. from an online order): its number, time, lines, total
 * and payments, as the checkout receipt prints them. printType 0 is the customer's receipt.
 * Template tickets (made with no ticket) fill a synced print template instead: they read it in with
 * appendTemplate/rawTemplate, and applyTemplate finds its item line (the line holding #{品项}), which
 * fillItems replaces with the lines made from itemTemplate.
 */
open class TicketPrintJob(
    private val ticket: Ticket?,
    private val products: List<Product>,
    private val printType: Int,
    private val extra: Any?
) : PrintJob() {

    /** A kept ticket's invoice: its lines as kept on the device. */
    constructor(ticket: Ticket) : this(ticket, app.repo.TicketItemTable.getInstance()
        .queryItems("ticketUid=?", arrayOf(ticket.sdkTicket.uid.toString())).map { app.checkout.SellingManager.toProduct(it) }, 0, null)

    /** A template ticket: its subclass prints the template. */
    constructor() : this(null, emptyList(), 0, null)

    private val templateBuffer = StringBuilder()
    private var itemLine = ""

    /** Appends the text to the template being read in. */
    protected fun appendTemplate(text: String) {
        templateBuffer.append(text)
    }

    /** Takes the template text appended so far (reading in starts again empty). */
    protected fun rawTemplate(): String {
        val text = templateBuffer.toString()
        templateBuffer.setLength(0)
        return text
    }

    /** Starts the template's reading afresh: nothing appended, no item line. */
    protected fun normalizeTemplate() {
        templateBuffer.setLength(0)
        itemLine = ""
    }

    /** Reads the template to print: its item line is the first line holding #{品项} (none: no item line). */
    protected fun applyTemplate(template: String) {
        itemLine = template.split("\n").firstOrNull { it.contains("#{品项}") } ?: ""
    }

    /** The template's item line, whose marks each item fills. */
    protected fun itemTemplate(): String = itemLine

    /** The template with its item line replaced by the items' lines (unchanged when it has no item line). */
    protected fun fillItems(items: String, template: String): String {
        if (itemLine.isEmpty()) return template
        val lines = items.removeSuffix(printer.newLine)
        return template.replace(itemLine, lines)
    }

    override fun toPrintStrings(printerDriver: PrinterDriver): List<String> =
        CheckoutReceiptPrint(ticket?.sn ?: "", ticket?.sdkTicket?.datetime ?: "", products, ticket?.totalAmount ?: BigDecimal.ZERO,
            ticket?.sdkTicketpayments ?: emptyList(), ticket?.changeMoney ?: BigDecimal.ZERO).toPrintStrings(printerDriver)
}
