package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for the GeTui push SDK's PushManager (not served by any registry). There is no push
 * service here: the calls only remember the classes the app names, and no message ever arrives.
 */
public class PushManager {

    private static final PushManager instance = new PushManager();

    private Class<?> pushServiceClass;
    private Class<?> intentServiceClass;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> pushService) {
        pushServiceClass = pushService;
    }

    public void registerPushIntentService(Context context, Class<?> intentService) {
        intentServiceClass = intentService;
    }
}
