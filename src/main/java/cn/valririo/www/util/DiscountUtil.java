package cn.valririo.www.util;

import java.math.BigDecimal;

/**
 * Discounts as the cashier sees them. The app keeps a discount as the percent paid (90: 10% off);
 * a shop that shows discounts as percent off (AppConfig.discountShownAsOff) sees 100 minus that.
 */
public final class DiscountUtil {
    private DiscountUtil() {
    }

    /** Turns a kept discount into the shown one, and a shown one back (the conversion is its own inverse). */
    public static BigDecimal handleDiscountOff(BigDecimal discount) {
        if (discount == null || !app.config.AppConfig.discountShownAsOff) {
            return discount;
        }
        return NumberUtil2.DISCOUNT_BASE.subtract(discount);
    }
}
