package cn.valririo.www.util;

import java.math.BigDecimal;

/** Numbers as the screens show them (see NumberUtil2, which does the formatting). */
public class NumberUtil {
    public static final BigDecimal ZERO = BigDecimal.ZERO;

    public static String formatNumber(BigDecimal value) {
        return NumberUtil2.formatNumber(value);
    }

    /** The whole number the text holds; 0 for none. */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Quantities stay below this (NumberUtil2.maxQty); "no discount" is 100 percent. */
    public static final BigDecimal MAX_QTY = NumberUtil2.maxQty;
    public static final BigDecimal NO_DISCOUNT = NumberUtil2.NO_DISCOUNT;

    public static String format(BigDecimal value) {
        return NumberUtil2.format(value);
    }

    public static BigDecimal parse(String text) {
        return NumberUtil2.parse(text);
    }

    public static long createUid() {
        return NumberUtil2.generateUid();
    }

    /** The number rounded half up to scale decimals, keeping them (1.25 at 3 gives "1.250"); null gives ifNone. */
    public static String formatScale(BigDecimal value, String ifNone, int scale) {
        return value == null ? ifNone : value.setScale(scale, java.math.RoundingMode.HALF_UP).toPlainString();
    }
}
