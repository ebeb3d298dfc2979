package cn.valririo.www.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InitEvent;

/**
 * The app's local service, started once an account has signed in: when it is up it tells the
 * screens so on the bus (InitEvent type 0, status 0), and they go on with the local data.
 */
public class SystemService extends Service {
    private static SystemService instance;

    /** The running service, or null when none runs. */
    public static SystemService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BusProvider.getInstance().post(new InitEvent(0, 0));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
