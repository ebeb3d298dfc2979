package cn.valririo.www.service;

import android.content.Context;

import android.os.Handler;
import android.os.Looper;

import app.api.ItemAttributeUtils;
import app.config.AppConfig;
import takeout.TakeOutSyncManager;

/**
 * Polls the takeout platforms' new orders while the sale screen runs: every INTERVAL_MS, unless the
 * takeout settings switched them off, the shop's orders are fetched (ItemAttributeUtils.syncWebOrders
 * stores them and hands the new ones on).
 */
public class TakeOutPollingService {
    static final long INTERVAL_MS = 15000;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final ItemAttributeUtils.SyncCallback IGNORED = new ItemAttributeUtils.SyncCallback() {
        public void success() {
        }

        public void error(String msg) {
            log.Logger.debug("takeout polling: " + msg);
        }
    };
    private static final Runnable POLL = new Runnable() {
        public void run() {
            if (!AppConfig.disableTakeOutOrders) ItemAttributeUtils.syncWebOrders(IGNORED);
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    /** Starts asking for new takeout orders, unless the store has them switched off. */
    public static void start(Context context) {
        if (AppConfig.disableTakeOutOrders) {
            return;
        }
        TakeOutSyncManager.getInstance().start();
        handler.removeCallbacks(POLL);
        handler.post(POLL);
    }

    /** Starts polling (the takeout switch was turned on). */
    public static void startPolling(Context context) {
        start(context);
    }

    /** Stops asking for new takeout orders. */
    public static void stopPolling(Context context) {
        TakeOutSyncManager.getInstance().stop();
        handler.removeCallbacks(POLL);
    }
}
