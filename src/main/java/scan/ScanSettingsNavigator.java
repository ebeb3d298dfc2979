package scan;

import app.config.UserSession;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.trace.TraceActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;

/**
 * The trace screen's reader mode: the reader is set to count only the tags matching the current
 * code; its reading screen is where the reader is set up.
 */
public class ScanSettingsNavigator {
    private ScanSettingsNavigator() {
    }

    /** The reader's screen (RfidScanActivity). */
    public static void openSettings(TraceActivity activity) {
        ActivityNavigator.openRfidScanner(activity);
    }

    /** The reader counts only tags matching the screen's current code (type 0: a warning to read it now). */
    public static void startScan(TraceActivity activity) {
        UserSession.rfidDevice.setMatchCode(activity.getEpc());
        activity.showMessage(0, activity.getString(R.string.trace_epc_matching, activity.getEpc()));
    }

    /** The reader counts any tag again. */
    public static void stopScan(TraceActivity activity) {
        UserSession.rfidDevice.setMatchCode(null);
    }
}
