/*
 * Lays out a notification for the receipt printer: its title as title lines, then its creation
 * time, a divider, the message and a feed of blank lines. The notification is fixed at
 * construction and can be read back with getNotification.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import app.printer.PrintUtil;
import app.printer.PrinterDriver;
import cn.garravan.valririo.sync.entity.SyncNotification;

/** Prints a head office message on the receipt printer: its title, time and text. */
public class SystemNotificationPrintEvent extends PrintJob {
    private final SyncNotification notification;

    public SystemNotificationPrintEvent(SyncNotification notification) {
        this.notification = notification;
    }

    public SyncNotification getNotification() {
        return notification;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        printer = printerDriver;
        printUtil = new PrintUtil(printer);
        String nl = printer.newLine;
        List<String> lines = new ArrayList<>(printUtil.getTitleLines(notification.getTitle()));
        lines.add(notification.getCreatedDatetime() + nl);
        lines.add(printUtil.getDivider());
        lines.add(notification.getMessage() + nl);
        // Three extra newlines in one string end the slip with blank paper.
        lines.add(nl + nl + nl);
        return lines;
    }
}
