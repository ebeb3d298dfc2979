/*
 * Builds a receipt of gift packages sold to a member. For each package in the map it multiplies
 * the package's sell price by its quantity, prints that line and adds the amount to a running
 * total. The total closes the list, followed by the pay method's display name.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.printer.PrintUtil;
import app.printer.PrinterDriver;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGiftPackage;
import config.PrintManager;

/** The receipt of gift packages sold to a member: each package with its quantity and amount, the total and how it was paid. */
public class PrinterGiftPackageReceipt extends PrintJob {
    /**
     * Package lines print in the map's iteration order, so the caller's map type decides the order
     * on the slip.
     */
    private final Map<SdkGiftPackage, BigDecimal> quantities;
    private final SdkCustomerPayMethod payMethod;
    private final SdkCustomer customer;

    public PrinterGiftPackageReceipt(Map<SdkGiftPackage, BigDecimal> quantities, SdkCustomerPayMethod payMethod, SdkCustomer customer) {
        this.quantities = quantities;
        this.payMethod = payMethod;
        this.customer = customer;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        printer = printerDriver;
        printUtil = new PrintUtil(printer);
        String nl = printer.newLine;
        List<String> lines = new ArrayList<>(PrintManager.instance.buildStoreHeader(printUtil));
        lines.addAll(printUtil.getTitleLines(getResourceString(R.string.gift_package)));
        lines.add(getResourceString(R.string.print_customer_name) + customer.getName() + nl);
        lines.add(getResourceString(R.string.print_customer_number) + customer.getNumber() + nl);
        // The time is taken when the lines are built, not when the job was created.
        lines.add(getResourceString(R.string.print_datetime) + DateUtil2.getDateTimeStr() + nl);
        lines.add(printUtil.getDivider());
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<SdkGiftPackage, BigDecimal> entry : quantities.entrySet()) {
            // For example, a package sold at 50 with quantity 2 prints an amount of 100, and the
            // total is the sum of these amounts.
            BigDecimal amount = entry.getKey().getSellPrice().multiply(entry.getValue());
            total = total.add(amount);
            lines.add(entry.getKey().getName() + " x " + NumberUtil2.format(entry.getValue()) + "  " + NumberUtil2.formatMoney(amount) + nl);
        }
        lines.add(printUtil.getDivider());
        lines.add(getResourceString(R.string.print_total) + NumberUtil2.formatMoney(total) + nl);
        lines.add(getResourceString(R.string.print_pay_method) + payMethod.getDisplayName() + nl);
        lines.add(nl + nl + nl);
        return lines;
    }
}
