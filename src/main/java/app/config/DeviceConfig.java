package app.config;

import android.content.Context;
import android.media.AudioManager;

/**
 * What this device is set to: the paper width of its receipt printer and whether its sound is off.
 */
public class DeviceConfig {

    private final Context context;

    public DeviceConfig(Context context) {
        this.context = context.getApplicationContext();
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
