package cn.valririo.www.service.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Receives the messages the push SDK delivers (registered with PushManager.registerPushIntentService). */
public class GeTuiPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
