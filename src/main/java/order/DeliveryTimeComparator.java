/*
 * Sorts takeout orders: compare reduces each order to one millisecond value through time and
 * compares those two numbers.
 */
package order;

import java.util.Comparator;
import java.util.Date;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/** Earlier delivery first: an order's delivery time, else its reservation time. */
public class DeliveryTimeComparator implements Comparator<ProductOrderAndItems> {
    @Override
    public int compare(ProductOrderAndItems o1, ProductOrderAndItems o2) {
        return Long.compare(time(o1), time(o2));
    }

    private static long time(ProductOrderAndItems o) {
        Date d = o.getDeliveryTime() != null ? o.getDeliveryTime() : o.getReservationTime();
        // An order with neither time gets Long.MAX_VALUE, which places it after all dated orders.
        return d == null ? Long.MAX_VALUE : d.getTime();
    }
}
