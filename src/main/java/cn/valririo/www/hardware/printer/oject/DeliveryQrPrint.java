/*
 * Turns one delivery into print lines: its display name between blank lines, then a QR command
 * holding the delivery number, closed by a "finish" marker.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer.PrinterDriver;
import cn.valririo.www.mo.sorting.StockFlowCheckDelivery;

import java.util.ArrayList;

/**
 * 打印发货单二维码
 */
public class DeliveryQrPrint extends PrintJob {
    private StockFlowCheckDelivery delivery;

    public DeliveryQrPrint(StockFlowCheckDelivery delivery) {
        this.delivery = delivery;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDriver printerDriver) {
        printer = printerDriver;
        printUtil = new app.printer.PrintUtil(printer);

        ArrayList<String> printList = new ArrayList<>();
        printList.add(printer.newLine);
        printList.add(delivery.getShowName());
        printList.add(printer.newLine);
        // The QR payload is the delivery number alone, wrapped in a "#QRC{...}" command line.
        printList.add("#QRC{" + delivery.getDeliveryNo() + "}");
        printList.add("finish");
        return printList;
    }
}
