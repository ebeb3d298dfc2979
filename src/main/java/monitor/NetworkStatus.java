package monitor;

import app.settings.NetworkUtil;

/** The network's state as the screens test it: 1 connected, 0 not. */
public class NetworkStatus {
    public static int getState() {
        return NetworkUtil.isConnected() ? 1 : 0;
    }
}
