package cn.valririo.www.hardware.printer.oject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.config.UserSession;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;

/**
 * A label printed from the store's label template (the label printer's template set in the settings): the
 * subclasses fill the template's #{...} placeholders; this base holds the paper's size, whether the label
 * prints the template (printType 0) or nothing but a blank label of that size (1: the template is empty), the
 * placeholders every label shares (addFromServer), and the label's text as the label printer takes it.
 */
public abstract class ActivityLauncher extends PrintJob {
    /** The label's width and height (mm), from the template. */
    protected int paperWidth;
    protected int paperHeight;
    /** 0: the template's text is printed; 1: the template is empty, a blank label. */
    protected int printType;

    /** Fills the placeholders shared by every label, then a product's own. */
    protected final LabelFields addFromServer = new LabelFields();

    /** The template's text as typed in the settings: line ends made plain "\n", tabs as spaces. */
    protected String formatLabelText(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\r\n", "\n").replace("\r", "\n").replace("\t", " ");
    }

    /** The label's text as the label printer takes it (see buildPrintText). */
    protected String wrapLabelContent(String content) {
        return buildPrintText(content);
    }

    /**
     * The label's text as the label printer takes it: the paper size (width x height mm) and the
     * gap between labels (the label printer's setting), then the text's
     * lines, then a form feed that ends the label. A blank label (printType 1) feeds the paper only.
     */
    protected String buildPrintText(String content) {
        StringBuilder sb = new StringBuilder();
        sb.append("SIZE ").append(paperWidth).append(" mm,").append(paperHeight).append(" mm\n");
        sb.append("GAP ").append(app.settings.AppSettings.getLabelGap()).append(" mm,0 mm\n");
        if (printType == 0 && content != null) {
            String text = formatLabelText(content);
            sb.append(text);
            if (!text.isEmpty() && !text.endsWith("\n")) {
                sb.append('\n');
            }
        }
        sb.append('\f');
        return sb.toString();
    }

    /** The placeholders of a label template: those of every label, a sale line's, a product's. */
    public static class LabelFields {

        /** The store's name and the print time. */
        public String fillCommonFields(String text) {
            SdkUser user = UserSession.loginUser;
            String company = user == null || user.getCompany() == null ? "" : user.getCompany();
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            return text.replace("#{店名}", company)
                    .replace("#{打印时间}", now)
                    .replace("#{打印日期}", now.substring(0, 10));
        }

        /** A sale line's placeholders (its quantity, prices and barcode the job fills): the name it is sold under. */
        public String fillProductFields(PrintJob job, Product product, String text) {
            if (product == null) {
                return text;
            }
            String name = product.getSdkProduct() == null ? null : product.getSdkProduct().getName();
            return text.replace("#{品名}", name == null ? "" : name);
        }

        /** A product's placeholders: its name and barcode. */
        public String fillSdkProductFields(PrintJob job, SdkProduct sdkProduct, String text) {
            if (sdkProduct == null) {
                return text;
            }
            return text.replace("#{商品名称}", nullToEmpty(sdkProduct.getName()))
                    .replace("#{品名}", nullToEmpty(sdkProduct.getName()))
                    .replace("#{商品条码}", nullToEmpty(sdkProduct.getBarcode()));
        }

        private static String nullToEmpty(String s) {
            return s == null ? "" : s;
        }
    }
}
