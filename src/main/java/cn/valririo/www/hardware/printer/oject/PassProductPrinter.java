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
import config.PrintManager;

/**
 * The receipt of a pass product (count card) a member bought: the member, the card, its times and
 * price, and how it was paid.
 */
public class PassProductPrinter extends PrintJob {
    private final CashierData cashierData;
    private final SdkCustomer customer;
    private final PassProduct passProduct;
    private final String payName;

    public PassProductPrinter(CashierData cashierData, SdkCustomer customer, PassProduct passProduct, String payName) {
        this.cashierData = cashierData;
        this.customer = customer;
        this.passProduct = passProduct;
        this.payName = payName;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        printer = printerDriver;
        printUtil = new PrintUtil(printer);
        String nl = printer.newLine;
        List<String> lines = new ArrayList<>(PrintManager.instance.buildStoreHeader(printUtil));
        lines.addAll(printUtil.getTitleLines(getResourceString(R.string.print_pass_product_title)));
        lines.add(getResourceString(R.string.print_customer_name) + customer.getName() + nl);
        lines.add(getResourceString(R.string.print_customer_number) + customer.getNumber() + nl);
        if (cashierData != null && cashierData.getLoginCashier() != null) {
            lines.add(getResourceString(R.string.print_cashier) + cashierData.getLoginCashier().getName() + nl);
        }
        lines.add(getResourceString(R.string.print_datetime) + DateUtil2.getDateTimeStr() + nl);
        lines.add(printUtil.getDivider());
        String name = passProduct.getDescription() == null || passProduct.getDescription().isEmpty() ? passProduct.getProductName() : passProduct.getDescription();
        lines.add(getResourceString(R.string.print_pass_product) + name + nl);
        if (passProduct.getAvailableTimes() != null) {
            lines.add(getResourceString(R.string.print_pass_product_times) + NumberUtil2.format(passProduct.getAvailableTimes()) + nl);
        }
        lines.add(getResourceString(R.string.print_pass_product_price) + NumberUtil2.formatMoney(passProduct.getPrice()) + nl);
        if (payName != null) {
            lines.add(getResourceString(R.string.print_pay_method) + payName + nl);
        }
        lines.add(printUtil.getDivider());
        lines.add(nl + nl + nl);
        return lines;
    }
}
