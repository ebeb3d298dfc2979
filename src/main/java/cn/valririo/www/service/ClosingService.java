package cn.valririo.www.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.valririo.www.app.ManagerApp;
import record.LogRecorder;

/**
 * Runs while the app runs, so that when the user swipes the app away from the recent tasks the
 * app is told and closes cleanly (pending requests dropped, the process ended).
 */
public class ClosingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogRecorder.getInstance().record("ClosingService", "task removed, closing the app");
        stopSelf();
        ManagerApp.exitApp();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
