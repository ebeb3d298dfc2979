package app.config;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.media.AudioManager;

/**
 * What this device is set to: the paper width of its receipt printer and whether its sound is off.
 */
public class DeviceConfig {

    private final Context context;
    private boolean devicesReady;

    public DeviceConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Binds the device's own hardware (scanner keys ...) to the screen; a plain phone has none.
     * The self-service kiosks report their edition as the device model ("elc", "tyro"): on them the
     * app runs as that edition with device type 4, which opens the kiosk home after the cashier sign-in.
     * The model's own devices (its scan engine, its RFID reader) are set up once.
     */
    public void bindActivity(Activity activity) {
        if (!devicesReady) {
            devicesReady = true;
            cn.valririo.www.app.ManagerApp.valririoIniter.init();
        }
        String model = cn.valririo.www.util.ClickUtil.getDeviceModel();
        if ("elc".equals(model) || "tyro".equals(model)) {
            AppConfig.deviceModel = model;
            AppConfig.deviceType = 4;
        }
    }

    /** The web page a shop registers on for this device's edition; none: the app's own registration. */
    public String getRegisterUrl() {
        return null;
    }

    /** This device as the cloud service records it: maker, model and Android version. */
    public String getTerminalInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /** The serial number a payment terminal reports; a plain phone has none. */
    public String getSn() {
        return null;
    }

    /** Paper width of the built-in printer; a phone's printer takes 58 mm rolls. */
    public String getTicketWidth() {
        return "58mm";
    }

    /** True when the ringer is set to silent or vibrate, so the app plays no sounds. */
    public boolean isSilentMode() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }
}
