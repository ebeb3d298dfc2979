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
}
