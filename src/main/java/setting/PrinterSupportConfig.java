package setting;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.SdkUsbInfo;

/**
 * What a device model brings with it: its scanner set up in init and released in release, and the
 * USB printers built into it. A plain device has none of them; a model's own config overrides what
 * it has.
 */
public class PrinterSupportConfig {

    /** External USB printer models the app supports; an inserted one of these is registered at once. */
    public static List<SdkUsbInfo> supportOuterUsbInfos = new ArrayList<>();

    /** USB printer models the device model leaves alone (e.g. its own built-in ones); a plain device has none. */
    public final List<SdkUsbInfo> excludePrinters = new ArrayList<>();

    public void init() {
    }

    public void onResume() {
    }

    public void release() {
    }

    /** The USB printers built into the device. */
    public List<SdkUsbInfo> getUsbDevices() {
        return new ArrayList<>();
    }

    /** Runs the action for the activity (a model may first need the activity's hardware ready). */
    public void runWithActivity(Activity activity, Runnable action) {
        if (action != null) {
            action.run();
        }
    }
}
