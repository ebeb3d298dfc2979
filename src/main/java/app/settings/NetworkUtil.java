package app.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.valririo.www.app.ManagerApp;

public class NetworkUtil {

    /** True when the device has a network connection. */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) ManagerApp.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Opens the system's network settings. */
    public static void openNetSetting(android.app.Activity activity) {
        activity.startActivity(new android.content.Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
    }

    /** The active network: 0 none, 1 Wi-Fi, 2 mobile data, 3 other (Ethernet...). */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) ManagerApp.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }

    /** The same as isConnected (the device is online). */
    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    /** What a table screen shows when the link to the host till is down. */
    public static String getHostUnavailableMessage() {
        return cn.valririo.www.app.ManagerApp.getInstance().getString(cn.valririo.www.android_phone_pos.warehouseJob.R.string.host_unavailable);
    }
}
