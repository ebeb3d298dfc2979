/*
 * Builds a cash income or expense slip for the printer the queue passes in. The sign of the amount
 * picks the title. The order number, item, amount and the optional pay method and remark follow.
 * The slip ends with the logged-in cashier and the time, both read when the slip is printed rather
 * than when the job was made.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.CurrencyConfig;
import app.config.UserSession;
import app.printer.PrintUtil;
import app.printer.PrinterDriver;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;

/**
 * The slip of a cash income (amount above zero) or expense (below zero): the store, the title, the
 * order number, item, amount, pay method, remark, cashier and time.
 */
public class PrintTicket extends PrintJob {
    private final String orderNo;
    private final String item;
    private final BigDecimal amount;
    private final String remark;
    private final String payName;

    public PrintTicket(String orderNo, String item, BigDecimal amount, String remark, String payName) {
        this.orderNo = orderNo;
        this.item = item;
        this.amount = amount;
        this.remark = remark;
        this.payName = payName;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        printer = printerDriver;
        printUtil = new PrintUtil(printer);
        String nl = printer.newLine;
        List<String> lines = new ArrayList<>(config.PrintManager.instance.buildStoreHeader(printUtil));
        // Only a negative amount gives the expense title; zero and positive amounts print as
        // income. For example, -20 gives expense and 0 gives income.
        lines.addAll(printUtil.getTitleLines(getResourceString(amount.signum() < 0 ? R.string.cash_expense : R.string.cash_income)));
        lines.add(getResourceString(R.string.print_order_no) + orderNo + nl);
        lines.add(printUtil.getDivider());
        // A null item prints the label with nothing after it.
        lines.add(getResourceString(R.string.print_income_expense_item) + (item == null ? "" : item) + nl);
        lines.add(getResourceString(R.string.print_amount) + CurrencyConfig.symbol + NumberUtil2.format(amount) + nl);
        if (payName != null && !payName.isEmpty()) {
            lines.add(getResourceString(R.string.print_pay_method) + payName + nl);
        }
        if (remark != null && !remark.isEmpty()) {
            lines.add(getResourceString(R.string.print_remark) + remark + nl);
        }
        lines.add(printUtil.getDivider());
        // Guards against both missing session cashier data and no logged-in cashier, leaving the
        // cashier line out in either case.
        SdkCashier cashier = UserSession.cashierData == null ? null : UserSession.cashierData.getLoginCashier();
        if (cashier != null) {
            lines.add(getResourceString(R.string.print_cashier) + cashier.getName() + nl);
        }
        // Ends with two line breaks after the time instead of the three-line feed of the other
        // slips.
        lines.add(getResourceString(R.string.print_time) + " " + DateUtil2.getDateTimeStr() + nl + nl);
        return lines;
    }
}
