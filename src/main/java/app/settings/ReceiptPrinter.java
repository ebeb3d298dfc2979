package app.settings;

import java.util.ArrayList;
import java.util.List;

import app.printer.PrintUtil;
import app.printer.PrinterDriver;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.hardware.printer.oject.PrintJob;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkRestaurantTable;
import config.PrintManager;
import record.LogRecorder;

/** Receipt and kitchen printing records; log() writes a line to the operation log. */
public class ReceiptPrinter {

    public static void log(String message) {
        LogRecorder.getInstance().record(message);
    }

    /** Records an event of the receipts in the operation log: its code (3101 an appointment made, 3102 one cancelled) and what it concerns. */
    public static void reportEvent(String code, String data) {
        log(code + " " + data);
    }

    /** Starts the next receipt afresh (after a sale ended). */
    public static void reset() {
        log("reset");
    }

    /**
     * Prints the parked order on the receipt printer: its mark number and tables, time, each line
     * (name, quantity, amount) and the total.
     */
    public static void print(final HangReceipt hangReceipt) {
        PrintManager.instance.addJob(new PrintJob() {
            @Override
            public List<String> toPrintStrings(PrinterDriver printerDriver) {
                printer = printerDriver;
                printUtil = new PrintUtil(printer);
                List<String> lines = new ArrayList<>();
                lines.add("\u001b@");
                lines.addAll(printUtil.getTitleLines(getResourceString(R.string.hang_receipt_title)));
                StringBuilder tables = new StringBuilder();
                if (hangReceipt.getSdkRestaurantTables() != null) {
                    for (SdkRestaurantTable table : hangReceipt.getSdkRestaurantTables()) {
                        tables.append(table.getName()).append(' ');
                    }
                }
                lines.add(getResourceString(R.string.hang_mark_no) + ": " + hangReceipt.getMarkNO() + " " + tables + printer.newLine);
                lines.add(hangReceipt.getDatetime() + printer.newLine);
                lines.add(printUtil.getDivider());
                if (hangReceipt.getProducts() != null) {
                    for (Product product : hangReceipt.getProducts()) {
                        lines.add(printUtil.getFourColumnRow(product.getSdkProduct().getName(), "",
                                NumberUtil2.formatNumber(product.getQty()), NumberUtil2.formatMoney(product.getAmount()), 16, 4, 6));
                    }
                }
                lines.add(printUtil.getDivider());
                lines.add(getResourceString(R.string.hang_receipt_total) + ": " + NumberUtil2.formatMoney(hangReceipt.getAmount()) + printer.newLine);
                lines.add(printer.newLine + printer.newLine + printer.newLine);
                lines.add("\u001dV\u0001");
                return lines;
            }
        });
    }

    /**
     * Records a kitchen order item whose quantity went down by qty (all: the item was taken off);
     * receipt: the held order it belongs to, null for the current sale.
     */
    public static void updateQty(String itemName, java.math.BigDecimal qty, boolean all, HangReceipt receipt) {
        log("updateQty " + itemName + " -" + NumberUtil2.formatNumber(qty) + (all ? " all" : "")
                + (receipt == null ? "" : " receipt " + receipt.getMarkNO()));
    }

    // ---- kitchen slips of held orders (HangOrderDetailActivity, PopHangProductOperateActivity)

    /** Records the kitchen slip of a held order whose lines were all taken off. */
    public static void printRemoved(HangReceipt receipt) {
        log("removed receipt " + receipt.getUid() + " " + receipt.getMarkNO());
    }

    /** Records the kitchen slip of a deleted held order, with the reason. */
    public static void printOrderDeleted(HangReceipt receipt, String reason) {
        log("deleted receipt " + receipt.getUid() + " " + receipt.getMarkNO() + (reason == null ? "" : " " + reason));
    }

    /** Records the kitchen slip of lines taken off a held order, with the reason. */
    public static void printItemsRemoved(HangReceipt receipt, List<Product> products, String reason) {
        for (Product product : products) {
            if (product != null) {
                updateQty(product.getSdkProduct().getName(), product.getQty(), true, receipt);
            }
        }
        if (reason != null) {
            log("reason " + reason);
        }
    }

    /** Records the kitchen slip of a changed line: quantity and amount before and after (type 2). */
    public static void printItemChange(int type, HangReceipt receipt, Product product, java.math.BigDecimal oldQty,
                                       java.math.BigDecimal newQty, java.math.BigDecimal oldAmount, java.math.BigDecimal newAmount) {
        log("item change " + type + " " + product.getSdkProduct().getName() + " qty " + NumberUtil2.formatNumber(oldQty)
                + ">" + NumberUtil2.formatNumber(newQty) + " amount " + NumberUtil2.formatMoney(oldAmount) + ">"
                + NumberUtil2.formatMoney(newAmount) + " receipt " + receipt.getMarkNO());
    }

    /**
     * Prints the slip of a payment the cashier completed by hand (the pay service never confirmed
     * it): the ticket, pay method, amount and the trade number the cashier entered.
     */
    public static void printForceComplete(final long ticketUid, final Integer payMethodCode, final java.math.BigDecimal amount, final String tradeNo) {
        log("printForceComplete " + ticketUid);
        PrintManager.instance.addJob(new PrintJob() {
            @Override
            public List<String> toPrintStrings(PrinterDriver printerDriver) {
                printer = printerDriver;
                printUtil = new PrintUtil(printer);
                List<String> lines = new ArrayList<>();
                lines.add("\u001b@");
                lines.addAll(printUtil.getTitleLines(getResourceString(R.string.pay_force_completed)));
                lines.add(ticketUid + printer.newLine);
                lines.add(payMethodCode + " " + NumberUtil2.formatMoney(amount) + printer.newLine);
                lines.add(cn.valririo.www.app.ManagerApp.getInstance().getString(R.string.history_order_pay_force_completed_remark, tradeNo) + printer.newLine);
                lines.add(printer.newLine + printer.newLine + printer.newLine);
                lines.add("\u001dV\u0001");
                return lines;
            }
        });
    }

    /** Records a kitchen item of the current sale whose quantity went down by qty (all: taken off). */
    public static void printQtyReduce(String itemName, java.math.BigDecimal qty, boolean all, Product product) {
        updateQty(itemName, qty, all, null);
    }

    /** A payment completed by hand (the pay service never confirmed it) is recorded with what the cashier typed. */
    public static void recordPayment(int userId, Integer payMethodCode, String payNo, String note) {
        log.Logger.log("ReceiptPrinter", "force completed payment: user " + userId + ", method " + payMethodCode
                + ", no " + payNo + ", note " + note);
    }

    /** Prints one line of text on the receipt printer. */
    public static void printText(final String text) {
        PrintManager.instance.addJob(new PrintJob() {
            @Override
            public List<String> toPrintStrings(PrinterDriver printerDriver) {
                List<String> lines = new ArrayList<>();
                lines.add("\u001b@");
                lines.add(text + printerDriver.newLine);
                lines.add(printerDriver.newLine + printerDriver.newLine);
                return lines;
            }
        });
    }

    /** Prints the slip of a dish given away at a table: its barcode, the table, its price and why. */
    public static void printGiftItem(String barcode, String tableName, String price, String reason) {
        printText(tableName + " " + (barcode == null ? "" : barcode) + " " + price + (reason == null ? "" : " " + reason));
    }
}
