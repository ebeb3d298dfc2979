/*
 * Builds the lines of a member upgrade slip: a shared member head, then, between dividers, the new
 * category, the amount it costs and, if set, the pay method name.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.List;

import app.printer.PrinterDriver;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;

/**
 * The receipt of a member's paid upgrade: the member, the new category, the amount paid and how.
 */
public class CustomerUpgradeJob extends PrintJob {
    private final int printType;
    private final SdkCashier cashier;
    private final SdkCustomer customer;
    private final SdkCustomerCategory category;
    private String payName;

    public CustomerUpgradeJob(int printType, SdkCashier cashier, SdkCustomer customer, SdkCustomerCategory category) {
        this.printType = printType;
        this.cashier = cashier;
        this.customer = customer;
        this.category = category;
    }

    /**
     * Optional. When it is left null, the slip has no pay method line.
     */
    public void setPayName(String payName) {
        this.payName = payName;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        // memberSlipHead is the only call that takes the driver. The lines after it read printer
        // and printUtil from the inherited fields rather than from printerDriver, so they have to
        // come after that call.
        List<String> lines = memberSlipHead(printerDriver, R.string.customer_upgrade, customer, cashier);
        String nl = printer.newLine;
        lines.add(printUtil.getDivider());
        // category must not be null, because its name and purchase amount are read without a
        // check.
        lines.add(getResourceString(R.string.print_customer_category) + category.getName() + nl);
        lines.add(getResourceString(R.string.print_upgrade_amount) + NumberUtil2.formatMoney(category.getPurchaseAmountOrZero()) + nl);
        if (payName != null) {
            lines.add(getResourceString(R.string.print_pay_method) + payName + nl);
        }
        lines.add(printUtil.getDivider());
        lines.add(nl + nl + nl);
        return lines;
    }
}
