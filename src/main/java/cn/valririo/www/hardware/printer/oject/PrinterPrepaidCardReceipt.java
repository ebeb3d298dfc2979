/*
 * Builds the text lines of a prepaid card sale receipt for the given printer driver: store header,
 * title, print time, the cashier and guider when known, one line per card, the summed total and
 * the pay method name. The cashier data, cards and pay method are fixed at construction, while
 * setGuider has to be called before toPrintStrings for the guider line to appear.
 */
package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.printer.PrintUtil;
import app.printer.PrinterDriver;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkGuider;
import config.PrintManager;

/** The receipt of prepaid cards sold: each card's number, kind and price, the total, how it was paid, cashier and guider. */
public class PrinterPrepaidCardReceipt extends PrintJob {
    private final CashierData cashierData;
    private final List<PrepaidCard> cards;
    private final String payMethodName;
    private SdkGuider guider;

    public PrinterPrepaidCardReceipt(CashierData cashierData, List<PrepaidCard> cards, String payMethodName) {
        this.cashierData = cashierData;
        // The cards are copied, so adding to or removing from the caller's list afterwards does
        // not change this receipt.
        this.cards = new ArrayList<>(cards);
        this.payMethodName = payMethodName;
    }

    public void setGuider(SdkGuider guider) {
        this.guider = guider;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        // The inherited printer is set before PrintUtil is built from it, since the title and
        // divider lines depend on this driver.
        printer = printerDriver;
        printUtil = new PrintUtil(printer);
        String nl = printer.newLine;
        List<String> lines = new ArrayList<>(PrintManager.instance.buildStoreHeader(printUtil));
        lines.addAll(printUtil.getTitleLines(getResourceString(R.string.buy_prepaid_card)));
        lines.add(getResourceString(R.string.print_datetime) + DateUtil2.getDateTimeStr() + nl);
        if (cashierData != null && cashierData.getLoginCashier() != null) {
            lines.add(getResourceString(R.string.print_cashier) + cashierData.getLoginCashier().getName() + nl);
        }
        if (guider != null) {
            lines.add(getResourceString(R.string.print_guider) + guider.getName() + nl);
        }
        lines.add(printUtil.getDivider());
        // Sums each card's sell price: cards priced 50 and 100 print a total of 150 formatted as
        // money, and an empty card list prints zero.
        BigDecimal total = BigDecimal.ZERO;
        for (PrepaidCard card : cards) {
            BigDecimal price = card.getSdkPrepaidCardRule().getSellPrice();
            total = total.add(price);
            lines.add(card.getCardNumber() + "  " + card.getSdkPrepaidCardRule().getName() + "  " + NumberUtil2.formatMoney(price) + nl);
        }
        lines.add(printUtil.getDivider());
        lines.add(getResourceString(R.string.print_total) + NumberUtil2.formatMoney(total) + nl);
        lines.add(getResourceString(R.string.print_pay_method) + payMethodName + nl);
        lines.add(nl + nl + nl);
        return lines;
    }
}
