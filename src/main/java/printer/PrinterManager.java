package printer;

import app.printer.PrinterDriver;
import config.PrintManager;

/** Answers which printer the receipt jobs go to now. */
public class PrinterManager {
    /** The receipt printer in use, or null when none is set up. */
    public static PrinterDriver getCurrentPrinter() {
        return PrintManager.instance.getReceiptPrinter();
    }
}
