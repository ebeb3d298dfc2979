package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.printer.PrinterDriver;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;

/** Prints a sale ticket on the receipt printer: its number, time, lines, total and how it was paid. */
public class TicketPrintEvent extends PrintJob {
    private final Ticket ticket;
    private final List<Product> products;
    private final int printType;

    public TicketPrintEvent(Ticket ticket, List<Product> products, int printType, Object extra) {
        this.ticket = ticket;
        this.products = products;
        this.printType = printType;
    }

    public Ticket getTicket() {
        return ticket;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        printer = printerDriver;
        printUtil = new app.printer.PrintUtil(printer);
        List<String> lines = new ArrayList<>();
        lines.add("\u001b@");
        lines.addAll(printUtil.getTitleLines("#" + ticket.getSn()));
        if (ticket.getSdkTicket() != null && ticket.getSdkTicket().getDatetime() != null) {
            lines.add(ticket.getSdkTicket().getDatetime() + printer.newLine);
        }
        lines.add(printUtil.getDivider());
        for (Product product : products) {
            BigDecimal qty = product.getQty() == null ? BigDecimal.ONE : product.getQty();
            lines.add(product.getSdkProduct().getName() + " x" + qty.stripTrailingZeros().toPlainString()
                    + "  " + (product.getAmount() == null ? "" : product.getAmount().toPlainString()) + printer.newLine);
        }
        lines.add(printUtil.getDivider());
        lines.add((ticket.getTotalAmount() == null ? "" : ticket.getTotalAmount().toPlainString()) + printer.newLine);
        if (ticket.getPaymentMethod() != null) {
            lines.add(ticket.getPaymentMethod() + printer.newLine);
        }
        lines.add(printer.newLine + printer.newLine + printer.newLine);
        lines.add("\u001dV\u0001");
        return lines;
    }
}
