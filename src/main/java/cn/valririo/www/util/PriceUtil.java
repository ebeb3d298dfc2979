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
}
