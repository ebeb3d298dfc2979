package app.navigation;

import app.settings.AppSettings;
import app.settings.PreferenceStore;
import cn.valririo.www.util.DateUtil2;

/**
 * Start and end dates for the purchase lists, kept in preferences.
 */
public class PurchaseDateSettings extends AppSettings {
    public static void setPurchaseStartDate(String purchaseStartDate) {
        PreferenceStore.putString("purchase_start_date", purchaseStartDate);
    }

    /**
     * When nothing is stored, the current date is used and worked out on each call. A fresh
     * install therefore shows today to today.
     */
    public static String getPurchaseStartDate() {
        return PreferenceStore.getString("purchase_start_date", DateUtil2.getCurrentDate());
    }

    public static void setPurchaseEndDate(String purchaseEndDate) {
        PreferenceStore.putString("purchase_end_date", purchaseEndDate);
    }

    public static String getPurchaseEndDate() {
        return PreferenceStore.getString("purchase_end_date", DateUtil2.getCurrentDate());
    }
}
