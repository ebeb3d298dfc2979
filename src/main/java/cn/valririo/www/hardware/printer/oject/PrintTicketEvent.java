package cn.valririo.www.hardware.printer.oject;

import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;

/** The shop's copy of a ticket whose payment was completed later (printed as a sale ticket; printUid 0: a new print). */
public class PrintTicketEvent extends TicketPrintEvent {

    public PrintTicketEvent(Ticket ticket, List<Product> products, long printUid) {
        super(ticket, products, 0, null);
    }
}
