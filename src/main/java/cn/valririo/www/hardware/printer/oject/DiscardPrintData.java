/*
 * Builds the lines of a discard slip for whichever printer the queue passes in. The constructor
 * snapshots the products and the logged-in cashier, so the slip shows the state at the moment the
 * job was made. toPrintStrings then lays out the store header, the title and the cashier, one
 * block per product, and the closing totals. It sums quantity and discard amount while writing the
 * product blocks, so the totals match the lines above them.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.EventBusHolder;
import app.config.UserSession;
import app.printer.PrinterDriver;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCashier;

/**
 * The printed slip of a discard: the cashier, each product with its quantity and discard amount,
 * the totals and the remark.
 */
public class DiscardPrintData extends PrintJob {
    private final List<Product> products;
    private final String remark;
    private final SdkCashier cashier;

    /** The products are copied, so clearing the discard list after posting does not change the slip. */
    public DiscardPrintData(List<Product> products, String remark) {
        this.products = new ArrayList<>(products.size());
        for (Product product : products) {
            this.products.add(product.deepCopy());
        }
        this.remark = remark;
        // The cashier is read and copied here, not at print time, so a later logout or change of
        // cashier does not alter who the slip names.
        cashier = UserSession.cashierData.getLoginCashier().deepCopy();
    }

    /**
     * Synchronized because each call rebinds the inherited printer and printUtil fields to the
     * given driver before using them, and two calls at once could otherwise mix their drivers.
     */
    @Override
    public synchronized List<String> toPrintStrings(PrinterDriver printerDriver) {
        printer = printerDriver;
        printUtil = new app.printer.PrintUtil(printer);

        List<String> lines = new ArrayList<>(EventBusHolder.instance.buildStoreHeader(printUtil));
        lines.addAll(printUtil.getTitleLines(getResourceString(R.string.menu_discard)));
        lines.add(getResourceString(R.string.cashier_str) + cashier.getName() + "-" + cashier.getJobNumber() + printer.newLine);
        lines.add(printUtil.getDivider());

        BigDecimal qtyTotal = BigDecimal.ZERO;
        BigDecimal amountTotal = BigDecimal.ZERO;
        for (Product product : products) {
            // A product without a discard amount counts as zero both on its line and in the total.
            // For example, qty 2 with amount 3.00 plus qty 1 with none totals qty 3, amount 3.00.
            BigDecimal amount = product.getDiscardAmount() == null ? BigDecimal.ZERO : product.getDiscardAmount();
            lines.add(DecimalUtil.formatText(product.getSdkProduct().getName()) + printer.newLine);
            lines.add(getResourceString(R.string.barcode) + " " + product.getSdkProduct().getBarcode() + printer.newLine);
            lines.add(getResourceString(R.string.qty) + " " + DecimalUtil.formatQty(product.getQty())
                    + "  " + NumberUtil2.format(amount) + printer.newLine);
            qtyTotal = qtyTotal.add(product.getQty());
            amountTotal = amountTotal.add(amount);
        }
        lines.add(printUtil.getDivider());
        // The remark line appears only for a non-empty remark and sits between the divider and the
        // totals.
        if (!StringUtil.isNullOrEmpty(remark)) {
            lines.add(getResourceString(R.string.mark_str) + remark + printer.newLine);
        }
        lines.add(getResourceString(R.string.qty) + " " + NumberUtil2.formatStock(qtyTotal)
                + "  " + NumberUtil2.format(amountTotal) + printer.newLine);
        // Three blank lines feed the paper past the cutter.
        lines.add(printer.newLine);
        lines.add(printer.newLine);
        lines.add(printer.newLine);
        return lines;
    }
}
