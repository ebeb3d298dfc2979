/*
 * Builds the lines of an outbound slip for the printer the queue passes in. The constructor copies
 * the products so later edits don't reach the slip. toPrintStrings picks the title from the
 * outbound type and supplier, then writes a name line and a quantity-times-price line per product.
 * It sums quantity and value as it goes for the closing totals line.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.EventBusHolder;
import app.printer.PrinterDriver;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkSupplier;

/**
 * The printed slip of an outbound (OutboundActivity): its type (a return names the supplier), each
 * product with its quantity and outbound price, the totals and the remark.
 */
public class OutboundPrintJob extends PrintJob {
    private final List<Product> products;
    private final String remark;
    private final int outboundType;
    private final SdkSupplier supplier;

    /** The products are copied, so clearing the list after posting does not change the slip. */
    public OutboundPrintJob(List<Product> products, String remark, int outboundType, SdkSupplier supplier, int priceType) {
        this.products = new ArrayList<>(products.size());
        for (Product product : products) {
            this.products.add(product.deepCopy());
        }
        this.remark = remark;
        this.outboundType = outboundType;
        this.supplier = supplier;
    }

    /**
     * Synchronized since each call rebinds the shared printer and printUtil fields before
     * formatting with them.
     */
    @Override
    public synchronized List<String> toPrintStrings(PrinterDriver printerDriver) {
        printer = printerDriver;
        printUtil = new app.printer.PrintUtil(printer);

        List<String> lines = new ArrayList<>(EventBusHolder.instance.buildStoreHeader(printUtil));
        // The plain outbound title is used for type 0 and also whenever no supplier is given, so
        // type 1 with a null supplier still prints the normal title.
        String title = outboundType == 0 || supplier == null ? getResourceString(R.string.outbound_type_normal)
                : app.ui.ResourceUtil.getString(R.string.refund_to_supplier, supplier.getName());
        lines.addAll(printUtil.getTitleLines(title));
        lines.add(printUtil.getDivider());
        BigDecimal qtyTotal = BigDecimal.ZERO;
        BigDecimal amountTotal = BigDecimal.ZERO;
        for (Product product : products) {
            BigDecimal price = product.getOutboundPrice() == null ? BigDecimal.ZERO : product.getOutboundPrice();
            lines.add(DecimalUtil.formatText(product.getSdkProduct().getName()) + printer.newLine);
            lines.add(DecimalUtil.formatQty(product.getQty()) + " x " + NumberUtil2.format(price) + printer.newLine);
            qtyTotal = qtyTotal.add(product.getQty());
            // The value total is the sum of quantity times price, with a missing price counting as
            // zero. For example, 2 x 1.50 plus 3 with no price give qty 5, amount 3.00.
            amountTotal = amountTotal.add(product.getQty().multiply(price));
        }
        lines.add(printUtil.getDivider());
        if (!StringUtil.isNullOrEmpty(remark)) {
            lines.add(getResourceString(R.string.mark_str) + remark + printer.newLine);
        }
        lines.add(getResourceString(R.string.qty) + " " + NumberUtil2.formatStock(qtyTotal)
                + "  " + NumberUtil2.format(amountTotal) + printer.newLine);
        lines.add(printer.newLine);
        lines.add(printer.newLine);
        lines.add(printer.newLine);
        return lines;
    }
}
