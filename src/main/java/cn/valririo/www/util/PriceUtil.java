package cn.valririo.www.util;

import java.math.BigDecimal;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.vo.SdkProduct;

/**
 * Quantities and prices read from codes.
 */
public class PriceUtil {

    /**
     * The line a scale barcode makes for the product its item code found: the weight it carries as
     * the quantity; null when it carries none.
     */
    public static Product resolveProduct(ScaleBarcodeSearchResult result, SdkProduct sdkProduct) {
        if (result.getWeight() == null || result.getWeight().signum() <= 0) {
            return null;
        }
        return new Product(sdkProduct, result.getWeight());
    }

    /** The unit weights are shown in (the scale reads kilograms). */
    public static String getWeightUnit() {
        return "kg";
    }

    /** A weight in kg in the given unit (g, jin, liang, lb); other units (kg, none) keep it as it is. */
    public static java.math.BigDecimal convertUnitQty(String unitName, java.math.BigDecimal kgQty) {
        if (unitName == null || kgQty == null) {
            return kgQty;
        }
        switch (unitName.trim().toLowerCase(java.util.Locale.ROOT)) {
            case "g":
            case "克":
                return kgQty.multiply(new java.math.BigDecimal(1000));
            case "斤":
                return kgQty.multiply(new java.math.BigDecimal(2));
            case "两":
                return kgQty.multiply(new java.math.BigDecimal(20));
            case "lb":
                return kgQty.multiply(new java.math.BigDecimal("2.20462")).setScale(3, java.math.RoundingMode.HALF_UP);
            default:
                return kgQty;
        }
    }

    /** A quantity in the unit from (a weight unit: kg, g, jin, liang, lb) in the unit to; other units keep it. */
    public static BigDecimal convertQty(String from, String to, BigDecimal qty) {
        if (qty == null) {
            return null;
        }
        BigDecimal kgQty = qty.divide(convertUnitQty(from, BigDecimal.ONE), 6, java.math.RoundingMode.HALF_UP);
        return convertUnitQty(to, kgQty).stripTrailingZeros();
    }

    /**
     * A price per unit (the product's base unit) as the price per the labels' weight unit
     * (AppConfig.weightUnitName when AppConfig.weightUnitType is set, else as it is); null stays null.
     */
    public static BigDecimal convertPrice(String unitName, BigDecimal price) {
        if (price == null || app.config.AppConfig.weightUnitType <= 0) {
            return price;
        }
        BigDecimal perUnit = convertQty(unitName, app.config.AppConfig.weightUnitName, BigDecimal.ONE);
        return perUnit.signum() == 0 ? price : price.divide(perUnit, 2, java.math.RoundingMode.HALF_UP);
    }

    /**
     * The barcode a label prints for the line (AppConfig.labelBarcodeType): 0 the product's barcode; 1 for a
     * weighed product its barcode followed by the line's weight in grams (5 digits).
     */
    public static String getBarcode(Product product, int barcodeType) {
        SdkProduct sdkProduct = product.getSdkProduct();
        String barcode = sdkProduct.getBarcode() == null ? "" : sdkProduct.getBarcode();
        if (barcodeType == 1 && sdkProduct.isWeighting() && product.getQty() != null) {
            BigDecimal grams = convertQty(sdkProduct.getBaseUnitName(), "g", product.getQty());
            barcode += String.format(java.util.Locale.ROOT, "%05d", grams.setScale(0, java.math.RoundingMode.HALF_UP).intValue() % 100000);
        }
        return barcode;
    }

    /** A barcode as printed: without spaces around it; null gives empty. */
    public static String formatBarcode(String barcode) {
        return barcode == null ? "" : barcode.trim();
    }

    /**
     * Why the barcode cannot be a scale product's (the scale's barcodes carry it as the item code: digits only, at most
     * 5, or 7 without the five-digit PLU); null when it can.
     */
    public static String getPluBarcodeError(String barcode) {
        int maxLength = app.config.AppConfig.usesFiveDigitPlu() ? 5 : 7;
        if (barcode == null || !barcode.matches("\\d{1," + maxLength + "}")) {
            return app.ui.ResourceUtil.getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.plu_barcode_error, maxLength);
        }
        return null;
    }
}
