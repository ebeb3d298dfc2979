package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import app.printer.PrinterDriver;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

/**
 * A printed list of products with their quantities (a stocktake's counted products: each line the
 * name, the counted quantity and, where known, the stock before).
 */
public class ProductListEvent extends PrintJob {
    private final List<Product> products;
    /** Retail wording (true) or the plain list. */
    private final boolean retail;
    /** 2: a stocktake's list. */
    private int printType;

    public ProductListEvent(List<Product> products, boolean retail) {
        this.products = products;
        this.retail = retail;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        printer = printerDriver;
        List<String> lines = new ArrayList<>();
        lines.add((printType == 2 ? "Stocktake" : "Products") + printer.newLine);
        for (Product product : products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            StringBuilder line = new StringBuilder(sdkProduct.getName() == null ? "" : sdkProduct.getName());
            line.append("  ").append(NumberUtil2.format(product.getQty()));
            if (product.getOldStock() != null) {
                line.append(" (").append(NumberUtil2.format(product.getOldStock())).append(")");
            }
            lines.add(line + printer.newLine);
        }
        return lines;
    }
}
