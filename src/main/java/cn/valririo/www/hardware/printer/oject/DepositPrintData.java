/*
 * Builds the lines of a deposit slip, either for a single product or for all the items of a
 * deposit record. The first constructor takes the single product, with an optional ticket number,
 * and the second takes the deposit record. Each constructor sets one of product and deposit and
 * leaves the other null, and toPrintStrings takes the item lines from the deposit when it is set
 * and from the product otherwise.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import app.printer.PrintUtil;
import app.printer.PrinterDriver;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCustomer;
import config.PrintManager;

/**
 * The slip of a member's deposited product: put in (depositStatus 1) or taken out (3), the product
 * and quantity, the member and the remark.
 */
public class DepositPrintData extends PrintJob {
    private final Product product;
    private final String remark;
    private final SdkCustomer customer;
    private final int depositStatus;
    private final String ticketSn;
    private final cn.valririo.www.mo.SdkProductDeposit deposit;

    public DepositPrintData(Product product, String remark, SdkCustomer customer, int depositStatus, String ticketSn) {
        this.product = product;
        this.remark = remark;
        this.customer = customer;
        this.depositStatus = depositStatus;
        this.ticketSn = ticketSn;
        // Left null so that toPrintStrings prints the single product instead of a deposit's items.
        this.deposit = null;
    }

    /** The slip of the products of a deposit made from a ticket (its remark names the ticket). */
    public DepositPrintData(cn.valririo.www.mo.SdkProductDeposit deposit, SdkCustomer customer, int depositStatus) {
        // product and ticketSn stay null in this form, so no ticket line is printed and the items
        // come from the deposit. deposit must not be null, because its remark is read here.
        this.product = null;
        this.remark = deposit.getRemark();
        this.customer = customer;
        this.depositStatus = depositStatus;
        this.ticketSn = null;
        this.deposit = deposit;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        printer = printerDriver;
        printUtil = new PrintUtil(printer);
        String nl = printer.newLine;
        List<String> lines = new ArrayList<>(PrintManager.instance.buildStoreHeader(printUtil));
        // depositStatus 3 prints the take-out title. Any other value, not only 1, prints the
        // put-in title.
        lines.addAll(printUtil.getTitleLines(getResourceString(depositStatus == 3 ? R.string.customer_detail_deposit_take : R.string.customer_detail_deposit_add)));
        // customer must not be null in either form, because its name and number are read without a
        // check.
        lines.add(getResourceString(R.string.print_customer_name) + customer.getName() + nl);
        lines.add(getResourceString(R.string.print_customer_number) + customer.getNumber() + nl);
        lines.add(getResourceString(R.string.print_datetime) + DateUtil2.getDateTimeStr() + nl);
        if (ticketSn != null) {
            lines.add(getResourceString(R.string.print_ticket_sn) + ticketSn + nl);
        }
        lines.add(printUtil.getDivider());
        if (deposit != null) {
            // Each deposit item prints as its product name, then " x ", then its deposit quantity
            // in NumberUtil2's format.
            for (cn.valririo.www.mo.SdkProductDepositItem item : deposit.getItems()) {
                lines.add(item.getProductName() + " x " + NumberUtil2.format(item.getDepositQuantity()) + nl);
            }
        } else {
            // A product without an SdkProduct prints with an empty name.
            String name = product.getSdkProduct() == null ? "" : product.getSdkProduct().getName();
            lines.add(name + " x " + NumberUtil2.format(product.getQty()) + nl);
        }
        if (remark != null && !remark.isEmpty()) {
            lines.add(getResourceString(R.string.print_remark) + remark + nl);
        }
        lines.add(printUtil.getDivider());
        lines.add(nl + nl + nl);
        return lines;
    }
}
