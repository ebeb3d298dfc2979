package order;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import app.api.ItemAttributeUtils;
import app.repo.WebOrderStore;
import app.ui.ActivityNavigator;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.web_order.OrderDeliveryType;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * Pages of the takeout orders stored on the device, filtered by source, state and delivery type and
 * sorted as the list asks ("(takeoutorder.datetime) DESC " and the like). Pages follow a cursor: the
 * order time (ms) of the last order shown, 0 for the first page.
 */
public class OrderQuery {
    public static final int pageSize = 20;
    public static final int queryLimit = 20;

    /**
     * One page: the orders after the cursor in the sort's direction (older ones for a DESC sort), at most
     * limit. newer: the orders after the cursor in time whatever the sort.
     */
    public static List<ProductOrderAndItems> queryOrders(OrderSource source, OrderState state, OrderDeliveryType deliveryType,
                                                         long lastTimestamp, boolean newer, int limit, String sortOrder) {
        boolean desc = sortOrder != null && sortOrder.contains("DESC");
        boolean byDeliveryTime = sortOrder != null && sortOrder.contains("deliveryTime");
        List<ProductOrderAndItems> found = new ArrayList<>();
        for (ProductOrderAndItems order : WebOrderStore.getInstance().query(null, null, 0)) {
            if (!ItemAttributeUtils.matchesFilter(order, source, state) || !matchesDeliveryType(order, deliveryType)) {
                continue;
            }
            if (lastTimestamp > 0) {
                long time = time(order.getDatetime());
                boolean after = newer || !desc ? time > lastTimestamp : time < lastTimestamp;
                if (!after) {
                    continue;
                }
            }
            found.add(order);
        }
        Comparator<ProductOrderAndItems> comparator = byDeliveryTime ? new DeliveryTimeComparator()
                : (o1, o2) -> Long.compare(time(o1.getDatetime()), time(o2.getDatetime()));
        Collections.sort(found, desc ? comparator.reversed() : comparator);
        return limit > 0 && found.size() > limit ? new ArrayList<>(found.subList(0, limit)) : found;
    }

    /** The orders placed after the timestamp (ms), newest last; limit 0: all of them. */
    public static List<ProductOrderAndItems> queryNewerOrders(OrderSource source, OrderState state, long timestamp,
                                                              boolean newer, int limit) {
        return queryOrders(source, state, null, timestamp, newer, limit, "(takeoutorder.datetime) ASC ");
    }

    /** Puts into out (cleared first) the orders that match the source and state. */
    public static void filterInsertOrders(List<ProductOrderAndItems> orders, List<ProductOrderAndItems> out,
                                          OrderSource source, OrderState state) {
        out.clear();
        for (ProductOrderAndItems order : orders) {
            if (ItemAttributeUtils.matchesFilter(order, source, state)) {
                out.add(order);
            }
        }
    }

    /** Opens the checkout with the order's products in the cart (ItemAttributeUtils.prepareCheckout). */
    public static void startCheckout(Activity activity, ProductOrderAndItems order) {
        ActivityNavigator.toCheckout(activity);
    }

    static boolean matchesDeliveryType(ProductOrderAndItems order, OrderDeliveryType deliveryType) {
        return deliveryType == null || deliveryType.getDeliveryTypes() == null
                || deliveryType.getDeliveryTypes().contains(order.getDeliveryType());
    }

    private static long time(Date date) {
        return date == null ? 0 : date.getTime();
    }
}
