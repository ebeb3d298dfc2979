package cn.valririo.www.hardware.printer.oject;

import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;

/** The customer's receipt of a ticket whose payment was completed later (printed as a sale ticket). */
public class PrintReceiptEvent extends TicketPrintEvent {

    public PrintReceiptEvent(Ticket ticket, List<Product> products, int printType, Object extra) {
        super(ticket, products, printType, extra);
    }
}
