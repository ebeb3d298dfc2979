package cn.valririo.www.service.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service the push SDK runs its connection in (handed to PushManager.initialize). */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
