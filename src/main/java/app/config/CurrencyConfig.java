package app.config;

import android.os.Build;

import java.util.Locale;

/**
 * The currency symbol shown before prices, the region's locales and the device makers whose
 * hardware defaults differ.
 */
public class CurrencyConfig {

    public static final Locale RUSSIAN = new Locale("ru", "RU");
    public static final Locale PORTUGUESE = new Locale("pt", "PT");

    /** Set from the stored currency index when each screen starts. */
    public static String symbol = "¥";

    public static boolean isChinaRegion() {
        return "¥".equals(symbol) || "￥".equals(symbol);
    }

    /** The unit name shown for a product without one. */
    public static String defaultUnit() {
        return isChinaRegion() ? "个" : "pcs";
    }

    public static boolean isZhiqi() {
        return maker().contains("zhiqi");
    }

    public static boolean isLandi() {
        return maker().contains("landi");
    }

    public static boolean isSunmi() {
        return maker().contains("sunmi");
    }

    private static String maker() {
        return (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase();
    }
}
