package app.printer;

import app.settings.AppSettings;
import config.PrintManager;

/**
 * Keeps the print queue's network receipt printer at the address the settings hold: start() drops
 * the one kept for an older address and adds the one now set.
 */
public class PrinterService {
    private static final PrinterService instance = new PrinterService();
    private NetPrinter receiptPrinter;

    public static PrinterService getInstance() {
        return instance;
    }

    public synchronized void start() {
        if (receiptPrinter != null) PrintManager.instance.removePrinter(receiptPrinter, false);
        String ip = AppSettings.getReceiptIp();
        receiptPrinter = ip == null || ip.isEmpty() ? null : new NetPrinter(ip, 0);
        if (receiptPrinter != null) PrintManager.instance.addPrinter(receiptPrinter);
    }
}
