package cn.valririo.www.hardware.printer.oject;

import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;

/** A request, posted on the event bus, to print a ticket with its products (printType 0: the receipt). */
public class TicketPrintTask {
    private final Ticket ticket;
    private final List<Product> products;
    private final int printType;
    private final Object extra;

    public TicketPrintTask(Ticket ticket, List<Product> products, int printType, Object extra) {
        this.ticket = ticket;
        this.products = products;
        this.printType = printType;
        this.extra = extra;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public List<Product> getProducts() {
        return products;
    }

    public int getPrintType() {
        return printType;
    }
}
