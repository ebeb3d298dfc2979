package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import app.printer.PrinterDriver;

/** Opens the cash drawer wired to the receipt printer (ESC p: pulse on pin 2), printing nothing. */
public class OpenDrawerJob extends PrintJob {
    private static final OpenDrawerJob INSTANCE = new OpenDrawerJob();

    public static OpenDrawerJob getInstance() {
        return INSTANCE;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        List<String> lines = new ArrayList<>(1);
        lines.add("\u001bp\u0000\u0019\u00fa");
        return lines;
    }
}
