package app.api;

import android.text.TextUtils;

/** Helpers over online orders and where they come from. */
public class ItemAttributeUtils {

    /** The order source of the shop's own online store; every other source is a take-out platform. */
    private static final String OWN_STORE_SOURCE = "ZIYING";

    /** Whether an order of this source came from a take-out platform. */
    public static boolean isTakeOutOrder(String orderSource) {
        return !TextUtils.isEmpty(orderSource) && !OWN_STORE_SOURCE.equals(orderSource);
    }
}
