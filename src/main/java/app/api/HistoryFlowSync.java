package app.api;

import app.settings.LocationRecorder;

/**
 * The stock flow history kept on the device while a flow out is built.
 */
public class HistoryFlowSync {
    /** Whether flows out keep a cache of the products already sent (the store setting "historyFlowSync"). */
    public static boolean isEnabled() {
        return "1".equals(LocationRecorder.getString("historyFlowSync", "0"));
    }
}
