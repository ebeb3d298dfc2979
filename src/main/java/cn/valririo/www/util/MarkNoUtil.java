package cn.valririo.www.util;

import app.config.CurrencyConfig;

/** The currency symbol shown before prices. */
public class MarkNoUtil {

    /** Shows prices with this symbol from now on (the stored choice is kept by AppSettings). */
    public static void updateCurrencySymbol(String symbol) {
        CurrencyConfig.symbol = symbol;
    }
}
