package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import app.printer.PrinterDriver;

/** The card terminal's pay result (its slip text, line by line), printed after a card payment. */
public class CardPayResultPrint extends PrintJob {
    private final String payResult;

    public CardPayResultPrint(String payResult) {
        this.payResult = payResult;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        List<String> lines = new ArrayList<>();
        String nl = printerDriver.newLine;
        if (payResult != null) {
            for (String line : payResult.split("\n")) {
                lines.add(line + nl);
            }
        }
        lines.add(nl + nl + nl);
        return lines;
    }
}
