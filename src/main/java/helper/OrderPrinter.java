package helper;

import android.content.Context;

import app.api.ItemAttributeUtils;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/** Prints an online order. */
public class OrderPrinter {

    /** The receipt of an order checked out (completed) from its detail. */
    public static void printCheckout(Context context, ProductOrderAndItems order) {
        ItemAttributeUtils.printOrder(order);
    }
}
