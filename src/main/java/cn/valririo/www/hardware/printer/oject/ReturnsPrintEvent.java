/*
 * Builds the lines of a sales order or sales return slip: a title chosen by type, the order's
 * number, customer, creation time and remarks, then one line per item and a closing line with the
 * summed quantity and gift quantity.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.printer.PrintUtil;
import app.printer.PrinterDriver;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.warehose.ReturnsOrder;
import cn.valririo.www.mo.warehose.ReturnsOrderItem;
import cn.valririo.www.util.NumberUtil2;

/**
 * A warehouse order's slip (the sales order list's print, type 0 a sales order): its number, customer, date and
 * remarks, then each line with its quantity and gift quantity, and the totals.
 */
public class ReturnsPrintEvent extends PrintJob {
    private final ReturnsOrder order;
    private final ReturnsOrderItem[] items;
    private final int type;

    public ReturnsPrintEvent(ReturnsOrder order, ReturnsOrderItem[] items, int type) {
        this.order = order;
        // A null item array becomes an empty one, so the slip then prints no item lines and totals
        // of zero.
        this.items = items == null ? new ReturnsOrderItem[0] : items;
        this.type = type;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        printer = printerDriver;
        printUtil = new PrintUtil(printer);
        String nl = printer.newLine;
        List<String> lines = new ArrayList<>();
        // Type 0 takes the sales order title; every other value takes the sales returns title.
        lines.add(getResourceString(type == 0 ? R.string.fun_sales_order : R.string.fun_sales_returns) + nl);
        lines.add(order.getOrderNumber() + nl);
        lines.add(order.getEnterpriseName() + nl);
        lines.add(order.getCreateDatetime() + nl);
        if (order.getRemarks() != null && !order.getRemarks().isEmpty()) {
            lines.add(order.getRemarks() + nl);
        }
        lines.add(printUtil.getDivider());
        BigDecimal quantity = BigDecimal.ZERO;
        BigDecimal gift = BigDecimal.ZERO;
        for (ReturnsOrderItem item : items) {
            // The gift part is added only when the gift quantity is not zero: 3 bought with 1 free
            // prints "name x3 +1", and with none free "name x3".
            lines.add(item.getProductName() + " x" + NumberUtil2.formatNumber(item.getQuantity())
                    + (item.getGiftUnitQuantity().signum() == 0 ? "" : " +" + NumberUtil2.formatNumber(item.getGiftUnitQuantity())) + nl);
            quantity = quantity.add(item.getQuantity());
            gift = gift.add(item.getGiftUnitQuantity());
        }
        lines.add(printUtil.getDivider());
        // Both sums fill one formatted resource string, quantity first and gift second.
        lines.add(cn.valririo.www.app.ManagerApp.getInstance().getString(R.string.dist_and_gif_num, NumberUtil2.formatNumber(quantity), NumberUtil2.formatNumber(gift)) + nl);
        lines.add(nl + nl + nl);
        return lines;
    }
}
