package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import app.printer.PrinterDriver;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

/**
 * Labels of products, printed from the label template.
 */
public class ProductPrintJob extends PrintJob {
    private final List<Product> products;
    private final int[] options;
    private final String template;

    /**
     * The labels of these products, each as many times as its quantity. options: the label
     * settings (what is printed, in the order of the template's fields); template: the label
     * template, "#name#", "#price#" and "#barcode#" filled from the product.
     */
    public ProductPrintJob(List<Product> products, int[] options, String template) {
        this.products = products;
        this.options = options;
        this.template = template;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        printer = printerDriver;
        List<String> lines = new ArrayList<>();
        for (Product product : products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            String label = (template == null || template.isEmpty() ? "#name#\n#price#\n#barcode#" : template)
                    .replace("#name#", sdkProduct.getName() == null ? "" : sdkProduct.getName())
                    .replace("#price#", NumberUtil2.format(sdkProduct.getSellPrice()))
                    .replace("#barcode#", sdkProduct.getBarcode() == null ? "" : sdkProduct.getBarcode());
            int copies = product.getQty() == null ? 1 : Math.max(1, product.getQty().intValue());
            for (int i = 0; i < copies; i++) {
                lines.add(label + printer.newLine);
            }
        }
        return lines;
    }
}
