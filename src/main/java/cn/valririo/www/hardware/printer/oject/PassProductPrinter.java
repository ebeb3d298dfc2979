/*
 * Builds a member's pass-product receipt for the printer the queue passes in. The constructor
 * takes the cashier data, member, pass product and pay method name, and fixes the print time at
 * creation. Optional guiders, an auto-print flag and a callback are set afterwards through
 * setters. toPrintStrings writes the store header and title, the member and cashier block, and the
 * product with its times and price. The pay method and guider names follow when present.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import app.printer.PrintUtil;
import app.printer.PrinterDriver;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import config.PrintManager;

/**
 * The receipt of a member's pass product bought or refunded: the member, the pass product, its times
 * and the amount (for a refund, the times and the amount refunded), the pay method and guiders.
 */
public class PassProductPrinter extends PrintJob {
    private final CashierData cashierData;
    private final SdkCustomer customer;
    private final PassProduct passProduct;
    private final String payMethodName;
    /**
     * Set when the object is made, so every print of this instance shows the same time, not the
     * moment it reaches the printer.
     */
    private final String datetime = DateUtil2.getDateTimeStr();
    private List<SdkGuider> guiders;
    /** Printed without asking (the refund screens); a callback hears when it has printed, none by default. */
    private boolean autoPrint;
    private Runnable callback;

    public PassProductPrinter(CashierData cashierData, SdkCustomer customer, PassProduct passProduct, String payMethodName) {
        this.cashierData = cashierData;
        this.customer = customer;
        this.passProduct = passProduct;
        this.payMethodName = payMethodName;
    }

    public void setGuiders(List<SdkGuider> guiders) {
        this.guiders = guiders;
    }

    public void setAutoPrint(boolean autoPrint) {
        this.autoPrint = autoPrint;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        printer = printerDriver;
        printUtil = new PrintUtil(printer);
        String nl = printer.newLine;
        List<String> lines = new ArrayList<>(PrintManager.instance.buildStoreHeader(printUtil));
        lines.addAll(printUtil.getTitleLines(getResourceString(R.string.pass_product_receipt)));
        lines.add(getResourceString(R.string.print_customer_name) + customer.getName() + nl);
        lines.add(getResourceString(R.string.print_customer_number) + customer.getNumber() + nl);
        // The cashier line is left out when there is no cashier data or nobody is logged in.
        if (cashierData != null && cashierData.getLoginCashier() != null) {
            lines.add(getResourceString(R.string.print_cashier) + cashierData.getLoginCashier().getName() + nl);
        }
        lines.add(getResourceString(R.string.print_datetime) + datetime + nl);
        lines.add(printUtil.getDivider());
        // An empty or missing description falls back to the product name.
        String name = passProduct.getDescription() == null || passProduct.getDescription().isEmpty()
                ? passProduct.getProductName() : passProduct.getDescription();
        lines.add(getResourceString(R.string.print_pass_product) + name + nl);
        lines.add(getResourceString(R.string.print_pass_product_times) + passProduct.getTimes() + nl);
        lines.add(getResourceString(R.string.print_total) + NumberUtil2.formatMoney(passProduct.getPrice()) + nl);
        // Only a null pay name drops the line; an empty one still prints the label alone.
        if (payMethodName != null) {
            lines.add(getResourceString(R.string.print_pay_method) + payMethodName + nl);
        }
        // Guider names are joined with a comma and space, so two guiders A and B print as "A, B".
        // A null or empty list prints no guider line.
        if (guiders != null && !guiders.isEmpty()) {
            StringBuilder names = new StringBuilder();
            for (SdkGuider guider : guiders) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(guider.getName());
            }
            lines.add(getResourceString(R.string.print_guider) + names + nl);
        }
        lines.add(printUtil.getDivider());
        // One string carrying three line breaks feeds blank paper after the closing divider.
        lines.add(nl + nl + nl);
        return lines;
    }
}
