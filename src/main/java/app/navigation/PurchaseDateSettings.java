/*
 * Persists the purchase date range as two strings through LocationRecorder, under the
 * purchase_start_date and purchase_end_date keys. Each getter falls back to DateUtil2.getDateStr()
 * when nothing is stored, so an unset range reads as that value at both ends.
 */
package app.navigation;

import app.settings.AppSettings;
import app.settings.LocationRecorder;
import cn.valririo.www.util.DateUtil2;

public class PurchaseDateSettings extends AppSettings {
    public static void setPurchaseStartDate(String purchaseStartDate) {
        LocationRecorder.putString("purchase_start_date", purchaseStartDate);
    }

    public static String getPurchaseStartDate() {
        return LocationRecorder.getString("purchase_start_date", DateUtil2.getDateStr());
    }

    public static void setPurchaseEndDate(String purchaseEndDate) {
        LocationRecorder.putString("purchase_end_date", purchaseEndDate);
    }

    public static String getPurchaseEndDate() {
        return LocationRecorder.getString("purchase_end_date", DateUtil2.getDateStr());
    }
}
