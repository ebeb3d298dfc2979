package cn.valririo.www.service.push;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.valririo.www.mo.SdkKitchenProductItem;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.NotifyEvent;
import cn.valririo.www.util.JsonUtil2;

/** Receives the messages the push SDK delivers (registered with PushManager.registerPushIntentService). */
public class GeTuiPushService extends GTIntentService {

    /** Dishes the kitchen finished (newest first), and the orders being served, as the pushes told. */
    public static final java.util.List<cn.valririo.www.mo.SdkKitchenProductItem> kitchenServedItems = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The orders (numbers) the dishes waiting to be served belong to, each once. */
    public static final java.util.List<String> servingOrders = new java.util.AbstractList<String>() {
        private List<String> orders() {
            List<String> orders = new java.util.ArrayList<>();
            for (SdkKitchenProductItem item : kitchenServedItems) {
                if (!orders.contains(item.getNumberName())) {
                    orders.add(item.getNumberName());
                }
            }
            return orders;
        }

        @Override
        public String get(int index) {
            return orders().get(index);
        }

        @Override
        public int size() {
            return orders().size();
        }
    };

    /** The dishes waiting to be served: the kitchen's finished dishes (the same list). */
    public static final java.util.List<cn.valririo.www.mo.SdkKitchenProductItem> servingItems = kitchenServedItems;

    /** A message of dishes the kitchen served ("kitchenServed", its items): they wait to be served and the screens are told (NotifyEvent 0). */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        JsonObject msg = JsonParser.parseString(new String(message.getPayload(), StandardCharsets.UTF_8)).getAsJsonObject();
        if ("kitchenServed".equals(msg.get("type").getAsString())) {
            List<SdkKitchenProductItem> items = JsonUtil2.getGson().fromJson(msg.get("items"), new TypeToken<List<SdkKitchenProductItem>>() { }.getType());
            kitchenServedItems.addAll(0, items);
            BusProvider.getInstance().post(new NotifyEvent(0));
        }
    }
}
