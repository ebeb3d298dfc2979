package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import app.printer.PrinterDriver;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;

/**
 * One copy of a product's label for the label printer: the label printer's template filled for the
 * product (ProductLabelPrint); without a template, the product's name, barcode and sell price, the
 * RFID tag number it carries (extraData) when there is one, and the label tail.
 */
public class LabelPrintTask extends PrintJob {
    protected final LabelPrintProduct labelPrintProduct;
    private final boolean preview;
    private String extraData = "";

    public LabelPrintTask(LabelPrintProduct labelPrintProduct, boolean preview) {
        this.labelPrintProduct = labelPrintProduct;
        this.preview = preview;
    }

    /** The product the copy is of (the print events name it by this uid). */
    public long getUid() {
        return labelPrintProduct.getUid();
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData == null ? "" : extraData;
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        if (AppConfig.template != null) {
            return new ProductLabelPrint(labelPrintProduct.getProduct()).toPrintStrings(printerDriver);
        }
        SdkProduct sdkProduct = labelPrintProduct.getProduct().getSdkProduct();
        List<String> lines = new ArrayList<>();
        lines.add(sdkProduct.getName() + printerDriver.newLine);
        if (!StringUtil.isNullOrEmpty(sdkProduct.getBarcode())) {
            lines.add(sdkProduct.getBarcode() + printerDriver.newLine);
        }
        lines.add(priceLine(sdkProduct) + printerDriver.newLine);
        if (!extraData.isEmpty()) {
            lines.add("EPC " + extraData + printerDriver.newLine);
        }
        if (StringUtil.isNotEmpty(AppConfig.labelTail)) {
            lines.add(AppConfig.labelTail + printerDriver.newLine);
        }
        lines.add(printerDriver.newLine);
        return lines;
    }

    protected String priceLine(SdkProduct sdkProduct) {
        return NumberUtil2.formatMoney(sdkProduct.getSellPrice());
    }
}
