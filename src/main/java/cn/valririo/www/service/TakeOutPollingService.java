package cn.valririo.www.service;

import android.content.Context;

import app.config.AppConfig;
import takeout.TakeOutSyncManager;

/**
 * Polls the takeout platforms' new orders while the sale screen runs.
 */
public class TakeOutPollingService {
    /** Starts asking for new takeout orders, unless the store has them switched off. */
    public static void start(Context context) {
        if (AppConfig.disableTakeOutOrders) {
            return;
        }
        TakeOutSyncManager.getInstance().start();
    }

    /** Starts polling (the takeout switch was turned on). */
    public static void startPolling(Context context) {
        start(context);
    }

    /** Stops asking for new takeout orders. */
    public static void stopPolling(Context context) {
        TakeOutSyncManager.getInstance().stop();
    }
}
