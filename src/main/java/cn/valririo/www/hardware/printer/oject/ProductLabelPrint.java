/*
 * Fills a label template for one product by replacing "#{...}" placeholders with the shop name,
 * barcode, quantity, prices and member prices. The text then passes through the shared field
 * fillers and label formatting to produce a single label string. The constructor reads the paper
 * size and the decoded template text from the configured template. toPrintStrings tests each
 * placeholder against the untouched template but replaces in a working copy, so inserted values
 * never trigger later tests. The returned list holds the label followed by a "finish" marker.
 */
package cn.valririo.www.hardware.printer.oject;

import android.os.Build;
import android.text.TextUtils;

import app.checkout.SellingManager;
import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;
import app.printer.PrinterDriver;
import app.repo.CustomerCategoryDao;
import app.repo.ProductCustomerPriceDao;
import app.settings.AppSettings;
import cn.garravan.valririo.sync.entity.SyncCustomercategory;
import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PriceUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 菜品标签
 */
public class ProductLabelPrint extends ActivityLauncher {
    private Product product;
    /**
     * When empty, the shop-name placeholder gets the logged-in user's company instead, or an empty
     * string when no user is logged in.
     */
    private String shopName;
    /**
     * Kept unmodified after construction, so every placeholder test in toPrintStrings sees the
     * original template content.
     */
    private String template;
    /**
     * Cached from the product at construction and read throughout toPrintStrings for weighing,
     * unit and price data.
     */
    private SdkProduct sdkProduct;

    /** The product's label: the label printer's template (AppConfig.template), at its paper size. */
    public ProductLabelPrint(Product product) {
        this.product = product;
        this.sdkProduct = product.getSdkProduct();
        int[] paperSize = cn.valririo.www.util.TemplateUtil.paperSize(AppConfig.template);
        paperWidth = paperSize[0];
        paperHeight = paperSize[1];
        template = cn.valririo.www.util.DecimalUtil.decodeTemplate(AppConfig.template.getTemplateJson());
        // With no decoded text, every placeholder test in toPrintStrings fails; printType is
        // switched to 1 for this case.
        if (!StringUtil.hasText(template)) {
            template = "";
            printType = 1;
        }
    }

    @Override
    public List<String> toPrintStrings(PrinterDriver printerDriver) {
        List<String> printList = new LinkedList<>();
        // All replacements go into this copy; template itself stays unchanged.
        String templateOrder = template;

        if (template.contains("#{店名}")) {
            SdkUser loginUser = UserSession.loginUser;
            String firmCompany = loginUser == null ? "" : loginUser.getCompany();

            templateOrder = templateOrder.replace("#{店名}", TextUtils.isEmpty(shopName) ? firmCompany : shopName);
        }

        // All four barcode placeholders receive the same string, chosen by the configured label
        // barcode type and then formatted.
        if (template.contains("#{预包装条形码}") || template.contains("#{称重条形码}") || template.contains("#{电子秤条码}") || template.contains("#{条码}")) {
            String barcode = PriceUtil.getBarcode(product, AppConfig.labelBarcodeType);
            barcode = PriceUtil.formatBarcode(barcode);

            templateOrder = templateOrder.replace("#{预包装条形码}", barcode)
                    .replace("#{称重条形码}", barcode)
                    .replace("#{电子秤条码}", barcode)
                    .replace("#{条码}", barcode);
        }

        // totalStr is the original amount rounded by the configured rounding type; it fills the
        // total placeholders that ignore any special price.
        BigDecimal priceAfterDiscnt = product.getOriginalAmount();
        priceAfterDiscnt = SellingManager.roundAmount(AppConfig.amountRoundingType, priceAfterDiscnt);
        String totalStr = NumberUtil2.formatAmount(priceAfterDiscnt);
        BigDecimal unitSPrice = product.getSpecialPrice(true);
        String totalSpecialStr = totalStr;
        BigDecimal qty = product.getQty();
        // For weighed goods with a configured display weight unit, the quantity is converted from
        // the base unit to that unit; every later quantity and subtotal uses this converted value.
        if (sdkProduct.isWeighting() && AppConfig.weightUnitType > 0) {
            qty = PriceUtil.convertQty(sdkProduct.getBaseUnitName(), AppConfig.weightUnitName, qty);
        }
        // With a special unit price, the special total is that price times qty, rounded; e.g. 3.50
        // × 2 gives 7.00. Without one, totalSpecialStr stays equal to totalStr.
        if (unitSPrice != null) {
            priceAfterDiscnt = unitSPrice.multiply(qty);
            priceAfterDiscnt = SellingManager.roundAmount(AppConfig.amountRoundingType, priceAfterDiscnt);
            totalSpecialStr = NumberUtil2.formatAmount(priceAfterDiscnt);
        }


        if (template.contains("#{总额}")) {
            templateOrder = templateOrder.replace("#{总额}", NumberUtil2.formatPriceStr(totalStr));
        }

        if (template.contains("#{总价}")) {
            templateOrder = templateOrder.replace("#{总价}", NumberUtil2.formatPriceStr(totalStr));
        }

        if (template.contains("#{总计}")) {
            templateOrder = templateOrder.replace("#{总计}", NumberUtil2.formatPriceStr(totalSpecialStr));
        }

        if (template.contains("#{总售价}")) {
            templateOrder = templateOrder.replace("#{总售价}", NumberUtil2.formatPriceStr(totalStr));
        }

        if (template.contains("#{规格}") && product != null) {
            templateOrder = templateOrder.replace("#{规格}", product.getSdkProduct().getAttribute6() == null ? "" : product.getSdkProduct().getAttribute6());
        }

        if (template.contains("#{重量}") || template.contains("#{数量}")) {
            templateOrder = templateOrder.replace("#{重量}", NumberUtil2.formatQty(qty))
                    .replace("#{数量}", NumberUtil2.formatQty(qty));
        }

        // The unit price is the sell price, or for weighed goods the sell price converted from the
        // base unit with trailing zeros stripped.
        String unitPrStr = NumberUtil2.formatAmount(sdkProduct.getSellPrice());
        if (sdkProduct.isWeighting()) {
            unitPrStr = NumberUtil2.stripZeros(PriceUtil.convertPrice(sdkProduct.getBaseUnitName(), sdkProduct.getSellPrice())).toString();
        }
        // These two tokens are replaced without a contains() test; replace leaves the text
        // unchanged when a token is absent.
        templateOrder = templateOrder.replace("#{售价}", NumberUtil2.formatPriceStr(unitPrStr))
                .replace("#{单价}", NumberUtil2.formatPriceStr(unitPrStr));

        // Weighed goods show the configured weight unit when one is set; everything else shows the
        // base unit name. A null unit becomes an empty string.
        String unitStr = "";
        if (sdkProduct.isWeighting()) {
            if (AppConfig.weightUnitType > 0) {
                unitStr = AppConfig.weightUnitName;
            } else {
                unitStr = sdkProduct.getBaseUnitName();
            }
        } else {
            unitStr = sdkProduct.getBaseUnitName();
        }

        if (unitStr == null) {
            unitStr = "";
        }

        if (template.contains("#{单位}")) {
            templateOrder = templateOrder.replace("#{单位}", unitStr);
        }

        if (template.contains("#{特价小计}")) {
            templateOrder = templateOrder.replace("#{特价小计}", NumberUtil2.formatPriceStr(totalSpecialStr));
        }

        if (template.contains("#{特价}")) {
            // With no special price, the discounted price converted from the base unit is shown
            // instead. Both special totals were already built above, so this reassignment does not
            // affect them.
            if (unitSPrice == null) {
                unitSPrice = PriceUtil.convertPrice(sdkProduct.getBaseUnitName(), product.getPriceAfterDiscount());
            }

            templateOrder = templateOrder.replace("#{特价}", CurrencyConfig.symbol + NumberUtil2.formatPriceStr(NumberUtil2.formatAmount(unitSPrice)));
        }

        // The member price is the customer price, converted from the base unit for weighed goods.
        // Its total is that price times qty, rounded; with no member price the total placeholders
        // get an empty string.
        BigDecimal customerPr = product.getSdkProduct().getCustomerPrice();
        if (sdkProduct.isWeighting()) {
            customerPr = PriceUtil.convertPrice(sdkProduct.getBaseUnitName(), sdkProduct.getCustomerPrice());
        }

        String totalCustomerStr = "";
        if (customerPr != null) {
            priceAfterDiscnt = customerPr.multiply(qty);
            priceAfterDiscnt = SellingManager.roundAmount(AppConfig.amountRoundingType, priceAfterDiscnt);
            totalCustomerStr = NumberUtil2.formatAmount(priceAfterDiscnt);
        }

        if (template.contains("#{会员价小计}")) {
            templateOrder = templateOrder.replace("#{会员价小计}", NumberUtil2.formatPriceStr(totalCustomerStr));
        }

        if (template.contains("#{会员总价}")) {
            templateOrder = templateOrder.replace("#{会员总价}", NumberUtil2.formatPriceStr(totalCustomerStr));
        }

        if (template.contains("#{会员价}")) {
            customerPr = SellingManager.roundAmount(AppConfig.amountRoundingType, customerPr);
            templateOrder = templateOrder.replace("#{会员价}", NumberUtil2.formatPriceStr(NumberUtil2.formatAmount(customerPr)));
        }

        /**
         * 多会员价
         * */
        if (template.contains("#{多级会员价(含小计)}")) {
            // The list is filled only when category pricing is enabled and the product's
            // customer-discount flag is not 1. If pricing is enabled but the flag is 1, the
            // placeholder is replaced with an empty string, and it is also empty when pricing is
            // disabled.
            if (AppConfig.customerCategoryPriceEnabled) {
                StringBuilder sb = new StringBuilder();
                if (sdkProduct.getIsCustomerDiscount() != 1) {
                    List<SyncCustomercategory> syncCustomercategories = CustomerCategoryDao.getInstance().query("enable=1", null);
                    if (ListUtil.isNotEmpty(syncCustomercategories)) {
                        // The name column width is the widest enabled category name by display
                        // width, at least 4. For example, names of width 2 and 6 give 6, so the
                        // first name gets 4 spaces after its colon.
                        int maxLen = 4;
                        for (SyncCustomercategory syncCustomercategory : syncCustomercategories) {
                            if (syncCustomercategory.getName() != null) {
                                int len = StringUtil.getDisplayWidth(syncCustomercategory.getName());
                                if (len > maxLen) {
                                    maxLen = len;
                                }
                            }
                        }

                        for (SyncCustomercategory syncCustomercategory : syncCustomercategories) {
                            // Categories with an empty name get no name or padding, but still
                            // receive their price and newline.
                            if (!TextUtils.isEmpty(syncCustomercategory.getName())) {
                                sb.append(syncCustomercategory.getName());
                                sb.append(":");

                                int len = maxLen - StringUtil.getDisplayWidth(syncCustomercategory.getName());
                                if (len > 0) {
                                    for (int i = 0; i < len; i++) {
                                        sb.append(" ");
                                    }
                                }
                            }

                            // The price is looked up by product uid and category uid with 0L. When
                            // there is no row or the price is null, the category adds only its
                            // newline.
                            SyncProductCustomerPrice syncProductCustomerPrice = ProductCustomerPriceDao.getInstance().findPrice(sdkProduct.getUid(), syncCustomercategory.getUid(), 0L);
                            if (syncProductCustomerPrice != null && syncProductCustomerPrice.getPrice() != null) {
                                BigDecimal categoryPr = syncProductCustomerPrice.getPrice();
                                if (sdkProduct.isWeighting()) {
                                    categoryPr = PriceUtil.convertPrice(sdkProduct.getBaseUnitName(), categoryPr);
                                }
                                String price = NumberUtil2.formatPrice(categoryPr);

                                priceAfterDiscnt = categoryPr.multiply(qty);
                                priceAfterDiscnt = SellingManager.roundAmount(AppConfig.amountRoundingType, priceAfterDiscnt);

                                String totalPrice = NumberUtil2.formatPrice(priceAfterDiscnt);

                                // Prices are left-padded to a display width of 6; e.g. "12.5"
                                // (width 4) gets 2 spaces.
                                int len = 6 - StringUtil.getDisplayWidth(price);
                                if (len > 0) {
                                    for (int i = 0; i < len; i++) {
                                        sb.append(" ");
                                    }
                                }
                                // Each entry reads symbol, price, "/", unit, a space, then symbol
                                // and the rounded subtotal of price × qty.
                                sb.append(CurrencyConfig.symbol + price).append("/").append(unitStr).append(" ").append(CurrencyConfig.symbol + totalPrice);
                            }

                            // Every enabled category ends with a newline, whether or not it had a
                            // name or a price.
                            sb.append("\n");
                        }
                    }
                }

                templateOrder = templateOrder.replace("#{多级会员价(含小计)}", sb.toString());
            } else {
                templateOrder = templateOrder.replace("#{多级会员价(含小计)}", "");
            }
        }

        if (template.contains("#{设备名称}")) {
            String deviceName = AppSettings.getDeviceName();
            // When no device name is set in the app settings, the platform's Build.DEVICE value is
            // used.
            templateOrder = templateOrder.replace("#{设备名称}", TextUtils.isEmpty(deviceName) ? Build.DEVICE : deviceName);
        }

        // Common fields are filled before label formatting. The product fields and then the SDK
        // product fields are filled next, each step taking the previous result.
        templateOrder = formatLabelText(addFromServer.fillCommonFields(templateOrder));

        String filePath = addFromServer.fillProductFields(this, product, templateOrder);
        String pringImg = addFromServer.fillSdkProductFields(this, product.getSdkProduct(), filePath);
        pringImg = wrapLabelContent(pringImg);
        printList.add(pringImg);

        // A "finish" entry closes the list after the single label entry.
        printList.add("finish");

        return printList;
    }
}
