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
}
