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
    /** Whether the job is kept in the print history (on unless the job turns it off). */
    private boolean haveToTrace = true;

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

    /** The print history entry the job is kept under (0: a new one), and its short description there. */
    private long uid;
    private String printAbstract;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPrintAbstract() {
        return printAbstract;
    }

    public void setPrintAbstract(String printAbstract) {
        this.printAbstract = printAbstract;
    }

    /** Whether the job prints the store's own template (set up in the cloud) rather than its built-in layout. */
    private boolean advancedMode;

    public boolean isAdvancedMode() {
        return advancedMode;
    }

    public void setAdvancedMode(boolean advancedMode) {
        this.advancedMode = advancedMode;
    }

    /** The store's enabled template of the type (its text, from the synced print templates); null when it has none. */
    protected String fetchTemplate(int templateType) {
        List<app.repo.PrintTemplateTable.Template> templates = app.repo.PrintTemplateTable.instance
                .query("templateType=? AND enable=1", new String[]{String.valueOf(templateType)});
        return templates.isEmpty() ? null : templates.get(0).getJsonData();
    }

    /** The head of a member's slip on this printer: the store, the title, the member's name and number, the cashier (if any). */
    protected List<String> memberSlipHead(PrinterDriver printerDriver, int titleRes, cn.valririo.www.vo.SdkCustomer customer,
            cn.valririo.www.vo.SdkCashier cashier) {
        printer = printerDriver;
        printUtil = new PrintUtil(printer);
        String nl = printer.newLine;
        List<String> lines = new java.util.ArrayList<>(config.PrintManager.instance.buildStoreHeader(printUtil));
        lines.addAll(printUtil.getTitleLines(getResourceString(titleRes)));
        lines.add(getResourceString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.print_customer_name) + customer.getName() + nl);
        lines.add(getResourceString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.print_customer_number) + customer.getNumber() + nl);
        if (cashier != null) {
            lines.add(getResourceString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.print_cashier) + cashier.getName() + nl);
        }
        return lines;
    }
}
