package app.hostclient

import cn.valririo.www.hardware.printer.oject.TicketPrintJob
import cn.valririo.www.mo.Ticket
import config.PrintManager

/** Prints a ticket's invoice at once on the receipt printer. */
object TicketPrinter {

    @JvmStatic
    fun print(ticket: Ticket) {
        PrintManager.instance.addJob(TicketPrintJob(ticket))
    }
}
