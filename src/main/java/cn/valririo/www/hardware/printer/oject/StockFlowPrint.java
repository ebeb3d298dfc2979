/*
 * Prints a stock-in or stock-out slip: a store header, a title block with cashier and time, then a
 * four-column table of the products with quantity, unit price and line total. The remark, a
 * summary of line count, total quantity and total amount, and the supplier when set come after the
 * table. Each constructor passes the login cashier through deepCopy(), and the first also
 * deep-copies each product. toPrintStrings must run before buildPrintLines, since it stores the
 * driver and PrintUtil that both builders read. Prices and totals print as "***" unless the login
 * holds the permission matching the flow type.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.config.AppConfig;
import app.config.EventBusHolder;
import app.config.UserSession;
import app.printer.PrinterDriver;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSupplier;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 打印出入库
 */

public class StockFlowPrint extends PrintJob {
    private List<Product> products;
    private SdkCashier cashier;
    /**
     * For values other than 0 and 1, no title lines are added and prices always show as ***.
     */
    private int flowType;
    private String title, remark;
    private SdkSupplier supplier;
    /**
     * These are the defaults for wide lines; buildPrintLines narrows them when the printer line is
     * 32 characters wide.
     */
    private int nameColumnWidth = 27, qtyColumnWidth = 12, priceColumnWidth = 9;

    public StockFlowPrint(String title, List<Product> products, String remark, int flowType) {
        this.title = title;
        this.remark = remark;
        this.flowType = flowType;

        // The list is pre-sized to the input, and each product is stored through deepCopy().
        this.products = new ArrayList<>(products.size());
        for (Product product : products) {
            this.products.add(product.deepCopy());
        }

        cashier = UserSession.cashierData.getLoginCashier().deepCopy();
    }


    /**
     * A stock flow as the service lists it (type 13 a stock out, else a stock in), each line a
     * product of the line's name, barcode, prices, quantity and unit; titled with the receiving store.
     */
    public StockFlowPrint(cn.valririo.www.vo.SdkStockFlowDetail detail) {
        this.title = detail.getToUserCompany();
        this.remark = detail.getRemarks();
        this.flowType = detail.getStockflowTypeNumber() == 13 ? 0 : 1;
        this.products = new ArrayList<>(detail.getItems().size());
        for (cn.valririo.www.vo.SdkStockFlowItemExtVariance item : detail.getItems()) {
            SdkProduct sdkProduct = new SdkProduct();
            sdkProduct.setUid(item.getProductUid());
            sdkProduct.setName(item.getProductName());
            sdkProduct.setBarcode(item.getBarcode());
            sdkProduct.setBuyPrice(item.getBuyPrice());
            sdkProduct.setSellPrice(item.getSellPrice());
            Product product = new Product(sdkProduct, item.getUpdateStock());
            product.setProductUnitName(UserSession.getUnitName(item.getProductUnitUid()));
            this.products.add(product);
        }
        cashier = UserSession.cashierData.getLoginCashier().deepCopy();
    }

    public ArrayList<String> buildPrintLines() {

        ArrayList<String> printList = new ArrayList<>();
        printList.addAll(EventBusHolder.instance.buildStoreHeader(printUtil));

        printList.addAll(buildHeaderLines());

        printList.add(printUtil.getDivider());

        List<String> contentList = new ArrayList<>();
        // On a 32-character printer the columns shrink to 18, 8 and 6.
        if (printer.getLineWidth() == 32) {
            nameColumnWidth = 18;
            qtyColumnWidth = 8;
            priceColumnWidth = 6;
        }
        String brand, productName, color, barcode, addedQtyStr, buyPriceStr, buyTotalStr;

        // flow type 1 is stock in, 0 is stock out
        int buyPriceTextRes = flowType == 1 ? R.string.flow_in_price : R.string.flow_out_price;
        contentList.add(printUtil.getFourColumnRow(getResourceString(R.string.product_name), getResourceString(R.string.qty), getResourceString(buyPriceTextRes), getResourceString(R.string.pin_print_total_amount), nameColumnWidth, qtyColumnWidth, priceColumnWidth));
        printList.addAll(contentList);

        BigDecimal total = BigDecimal.ZERO;
        BigDecimal qtyTotal = BigDecimal.ZERO;
        BigDecimal buyPrice;

        SdkProduct sdkProduct;
        for (Product product : products) {
            addedQtyStr = DecimalUtil.formatQty(product.getQty());
            // The quantity cell is the formatted quantity followed by the unit name when one is
            // set; the barcode variable holds the unit name here.
            barcode = product.getProductUnitName();
            if (barcode != null && !barcode.equals("")) {
                addedQtyStr += DecimalUtil.formatText(barcode);
            }

            sdkProduct = product.getSdkProduct();
            BigDecimal qty = product.getQty();
            productName = DecimalUtil.formatText(sdkProduct.getName());
            // Each product adds a barcode entry and a newline entry before its table row.
            barcode = getResourceString(R.string.barcode) + " " + sdkProduct.getBarcode();
            printList.add(barcode);
            printList.add(printer.newLine);


            // Brand and color attributes are appended to the name when the industry type is 2 or
            // the device is set to show product attributes.
            if (AppConfig.industryType == 2 || DeviceUtil.showProductAttributes()) {
                if (!TextUtils.isEmpty(sdkProduct.getAttribute1())) {
                    brand = sdkProduct.getAttribute1();
                    productName += " " + brand;
                }

                if (!TextUtils.isEmpty(sdkProduct.getAttribute2())) {
                    color = sdkProduct.getAttribute2();
                    productName += " " + color;
                }
            }

            // Totals add every product regardless of permission, with a null buy price counted as
            // zero; e.g. 2 × 3.00 plus 1 × 5.00 gives 11.00.
            qtyTotal = qtyTotal.add(qty);

            buyPrice = sdkProduct.getBuyPrice();
            if (buyPrice == null) {
                buyPrice = BigDecimal.ZERO;
            }

            if (buyPrice != null) {
                total = total.add(buyPrice.multiply(qty));
            }

            contentList = new ArrayList<>();
            // Stock in and stock out check different permissions; without the right one, the price
            // and line total are masked.
            if ((flowType == 1 && UserSession.hasAuth(1376879633495704861L))
                    || (flowType == 0 && UserSession.hasAuth(1487215197754462327L))) {
                buyPriceStr = NumberUtil2.format(buyPrice);
                buyTotalStr = NumberUtil2.format(qty.multiply(buyPrice));
            } else {
                buyPriceStr = "***";
                buyTotalStr = "***";
            }
            contentList.add(printUtil.getFourColumnRow(productName, addedQtyStr, buyPriceStr, buyTotalStr, nameColumnWidth, qtyColumnWidth, priceColumnWidth));
            printList.addAll(contentList);
        }

        String totalStr;
        printList.add(printUtil.getDivider());

        // A remark is printed only when non-empty, followed by its own divider.
        if (!StringUtil.isNullOrEmpty(remark)) {
            String remarkStr = getResourceString(R.string.mark_str) + (remark + printer.newLine);
            printList.add(remarkStr);
            printList.add(printUtil.getDivider());
        }

        if ((flowType == 1 && UserSession.hasAuth(1376879633495704861L))
                || (flowType == 0 && UserSession.hasAuth(1487215197754462327L))) {
            // The total is rounded half-up to 2 decimals, so 10.005 prints as 10.01.
            totalStr = NumberUtil2.format(total.setScale(2, RoundingMode.HALF_UP));
        } else {
            totalStr = "***";
        }

        int requestRes = flowType == 1 ? R.string.flow_request_all_selling_amount : R.string.flow_request_2_str;
        String request2Str = getResourceString(requestRes);
        // The summary combines the number of product lines (not units), the summed quantity and
        // the total amount, with labels chosen by flow type.
        String requestAll = getResourceString(R.string.flow_request_all) + products.size() + getResourceString(R.string.flow_request_1_str) + NumberUtil2.formatStock(qtyTotal) + request2Str + totalStr + printer.newLine;
        printList.add(requestAll);
        // The supplier is set only through setSupplier; when it is null, no supplier line is
        // printed.
        if (supplier != null) {
            printList.add(getResourceString(R.string.selected_supplier) + supplier.getName() + printer.newLine);
        }

        // Three trailing newline entries end the slip.
        printList.add(printer.newLine);
        printList.add(printer.newLine);
        printList.add(printer.newLine);

        return printList;
    }

    private ArrayList<String> buildHeaderLines() {
        String printerName;
        ArrayList<String> printList = new ArrayList<>();
        if (flowType == 0) {
            printList.addAll(printUtil.getTitleLines(getResourceString(R.string.flow_out)));
            printerName = getResourceString(R.string.flow_to_store);
        } else if (flowType == 1) {
            printList.addAll(printUtil.getTitleLines(getResourceString(R.string.flow_in)));
            printerName = getResourceString(R.string.flow_in_store);
        } else {
            printerName = null;
        }

        // The cashier is shown as name, a dash, then job number.
        String cashierName = cashier.getName() + "-" + cashier.getJobNumber();
        printList.add(getResourceString(R.string.cashier_str) + cashierName + printer.newLine);
        printList.add(getResourceString(R.string.time_str) + ": " + DateUtil2.getCurrentDateTime() + printer.newLine);
        // The title line appears only for a non-empty title and is prefixed with the store label
        // chosen by flow type.
        if (!TextUtils.isEmpty(title)) {
            printList.add(printerName + title + printer.newLine);
        }
        return printList;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDriver printerDriver) {
        printer = printerDriver;
        printUtil = new app.printer.PrintUtil(printer);
        return buildPrintLines();
    }

    /**
     * This must be called before toPrintStrings for the supplier line to appear.
     */
    public void setSupplier(SdkSupplier supplier) {
        this.supplier = supplier;
    }
}
