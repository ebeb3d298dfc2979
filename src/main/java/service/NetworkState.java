/*
 * Reports the device's active connection as a code, asking the platform's connectivity service on
 * every call.
 */
package service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.valririo.www.app.ManagerApp;

/**
 * The device's network.
 */
public class NetworkState {
    /** 1 Wi-Fi, 2 mobile, 0 none. */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) ManagerApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type but Wi-Fi, Ethernet included, comes back as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
