package cn.valririo.www.hardware;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import app.config.UserSession;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * The terminal's attached devices (scanner, card and code readers) as the kiosk screens use them:
 * paused and resumed with the screen, let go on leaving. The pay methods read by a device are the
 * shop's pay methods.
 */
public class HardwareManager {
    private Activity activity;

    public void resume(Activity activity) {
        this.activity = activity;
    }

    public void pause() {
        activity = null;
    }

    public void release() {
        activity = null;
    }

    public List<SdkCustomerPayMethod> getClientScanPayMethods() {
        return new ArrayList<>(UserSession.payMethods);
    }
}
