package app.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the camera code scanner (QrCodeActivity); it answers under request 58 with the code read
 * as "qrCode".
 */
public class ScanLauncher {

    /** @param type the kind of code the caller expects, passed to the scanner as "type" */
    public static void startScan(Activity activity, int type) {
        Intent intent = ActivityNavigator.intentFor(activity, "activity.comm.QrCodeActivity");
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 58);
    }
}
