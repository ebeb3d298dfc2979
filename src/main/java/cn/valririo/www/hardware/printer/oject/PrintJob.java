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

    /** Where the job stands in the print queue, its state (0 waiting), and whether it is printed again after an error. */
    private int index;
    private int status;
    private boolean retryPrint;
    /** Whether the job is kept in the print history. */
    private boolean haveToTrace;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isRetryPrint() {
        return retryPrint;
    }

    public void setRetryPrint(boolean retryPrint) {
        this.retryPrint = retryPrint;
    }

    public boolean isHaveToTrace() {
        return haveToTrace;
    }

    public void setHaveToTrace(boolean haveToTrace) {
        this.haveToTrace = haveToTrace;
    }
}
