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

    /** Dishes the kitchen finished (newest first), and the orders being served, as the pushes told. */
    public static final java.util.List<cn.valririo.www.mo.SdkKitchenProductItem> kitchenServedItems = new java.util.ArrayList<>();
    public static final java.util.List<String> servingOrders = new java.util.ArrayList<>();

    /** The dishes waiting to be served: the kitchen's finished dishes (the same list). */
    public static final java.util.List<cn.valririo.www.mo.SdkKitchenProductItem> servingItems = kitchenServedItems;
}
