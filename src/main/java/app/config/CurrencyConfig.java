package app.config;

import android.os.Build;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.vo.SdkProductUnit;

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

    /**
     * The unit given to a product without one: uid 0 (how a missing unit is stored) and the
     * region's unit name.
     */
    public static SdkProductUnit defaultUnit() {
        SyncProductUnit unit = new SyncProductUnit();
        unit.setUid(0L);
        unit.setName(isChinaRegion() ? "个" : "pcs");
        SdkProductUnit sdkProductUnit = new SdkProductUnit();
        sdkProductUnit.setSyncProductUnit(unit);
        return sdkProductUnit;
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

    /** The layouts of the scale's barcodes: 2 flag digits, 5 of the item code, then its weight or its amount. */
    public static String[] scaleBarcodeOptions = {"2F IIIII WWWWW C (weight)", "2F IIIII PPPPP C (amount)"};
}
