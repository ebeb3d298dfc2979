package takeout;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.Productorder;

/**
 * Keeps the takeout orders of the device and the platforms in step.
 */
public class TakeOutSyncManager {
    private static final TakeOutSyncManager INSTANCE = new TakeOutSyncManager();

    private boolean started;

    public static TakeOutSyncManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    /** Forgets the queued orders of the given shop (its order source); null: stops and forgets all. */
    public void clear(String shopKey) {
        if (shopKey != null) {
            pending.values().removeIf(order -> shopKey.equals(order.getOrderSource()));
            return;
        }
        started = false;
        pending.clear();
    }

    /** The orders whose new state is still to be sent to the platforms, by order number. */
    private final java.util.Map<String, ProductOrderAndItems> pending = new java.util.LinkedHashMap<>();

    /** Queues the orders' new state for the platforms. */
    public void sync(List<ProductOrderAndItems> orders) {
        for (ProductOrderAndItems order : orders) {
            pending.put(order.getOrderNo(), order);
        }
    }

    public void sendOrders(List<ProductOrderAndItems> orders) {
        sync(orders);
    }

    public void syncOrders(List<ProductOrderAndItems> orders) {
        sync(orders);
    }

    public void updateOrders(List<Productorder> orders) {
        List<ProductOrderAndItems> list = new ArrayList<>();
        for (Productorder order : orders) {
            if (order instanceof ProductOrderAndItems) {
                list.add((ProductOrderAndItems) order);
            }
        }
        sync(list);
    }

    /** Stops keeping the orders in step (the queued ones stay until the next start). */
    public void stop() {
        started = false;
    }
}
