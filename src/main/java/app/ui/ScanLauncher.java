package app.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the camera scan screen (QrCodeActivity) for a result: the code comes back under request
 * 58 as the "qrCode" extra. type 0 and 2 show the scan title, other values the pay title.
 */
public class ScanLauncher {

    public static void startScan(Activity activity, int type) {
        Intent intent = ActivityNavigator.intentFor(activity, "activity.comm.QrCodeActivity");
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 58);
    }

    /** The camera scan with the scan title (type 0); the code comes back under request 58. */
    public static void launch(Activity activity) {
        startScan(activity, 0);
    }
}
