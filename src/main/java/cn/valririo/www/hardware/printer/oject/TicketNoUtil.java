/*
 * Builds the lines of a cashier's shift handover receipt from the cashier data: title, an optional
 * reprint notice, the cashier's name and job number, handover number, login and logout times, then
 * the sale and revolving amounts. setReprint has to be called before toPrintStrings to add the
 * notice.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import app.printer.PrintUtil;
import app.printer.PrinterDriver;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;

/**
 * The handover receipt of a cashier's shift: the cashier, the shift's start and end, its handover
 * number and amounts. A reprint says so under the title.
 */
public class TicketNoUtil extends PrintJob {
    private final CashierData cashierData;
    private boolean reprint;

    public TicketNoUtil(CashierData cashierData) {
        this.cashierData = cashierData;
    }

    public void setReprint(boolean reprint) {
        this.reprint = reprint;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        printer = printerDriver;
        printUtil = new PrintUtil(printer);
        String nl = printer.newLine;

        List<String> lines = new ArrayList<>(printUtil.getTitleLines(getResourceString(R.string.handover_ticket_title)));
        if (reprint) {
            lines.add(getResourceString(R.string.handover_ticket_reprint) + nl);
        }
        // The cashier is read once from the cashier data's logged-in cashier and used for both its
        // name and job number.
        SdkCashier cashier = cashierData.getLoginCashier();
        lines.add(getResourceString(R.string.handover_ticket_cashier) + ": " + cashier.getName() + " (" + cashier.getJobNumber() + ")" + nl);
        lines.add(getResourceString(R.string.handover_ticket_number) + ": " + cashierData.getHandoverNumber() + nl);
        lines.add(getResourceString(R.string.handover_ticket_start) + ": " + cashierData.getLoginDatetime() + nl);
        lines.add(getResourceString(R.string.handover_ticket_end) + ": " + cashierData.getLogoutDatetime() + nl);
        lines.add(printUtil.getDivider());
        // Both amounts pass through amount, so a missing value still prints as zero.
        lines.add(getResourceString(R.string.handover_ticket_sale_amount) + ": " + amount(cashierData.getSaleAmount()) + nl);
        lines.add(getResourceString(R.string.handover_ticket_revolving_amount) + ": " + amount(cashierData.getRevolvingAmount()) + nl);
        lines.add(nl + nl + nl);
        return lines;
    }

    /**
     * Formats an amount to two places, rounding half up, with null read as zero: 12.345 gives
     * "12.35", null gives "0.00", and toPlainString turns 1E+3 into "1000.00" rather than
     * scientific notation.
     */
    private static String amount(BigDecimal value) {
        return (value == null ? BigDecimal.ZERO : value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
