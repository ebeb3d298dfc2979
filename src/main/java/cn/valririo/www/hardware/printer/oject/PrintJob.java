package cn.valririo.www.hardware.printer.oject;

import java.util.List;

import app.printer.PrintUtil;
import app.printer.PrinterDriver;
import cn.valririo.www.app.ManagerApp;

/**
 * One thing to print. The print queue hands it the printer it goes to; the job answers the lines to
 * print, formatted for that printer (its line width and control strings).
 */
public abstract class PrintJob {
    protected PrinterDriver printer;
    protected PrintUtil printUtil;

    public abstract List<String> toPrintStrings(PrinterDriver printerDriver);

    protected String getResourceString(int resId) {
        return ManagerApp.getInstance().getString(resId);
    }
}
