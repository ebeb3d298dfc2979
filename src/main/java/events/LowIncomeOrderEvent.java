/*
 * Carries one online order and its items to the event's handlers; the order is set once and only
 * read.
 */
package events;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * A low-income takeout order arrived.
 */
public class LowIncomeOrderEvent {
    private final ProductOrderAndItems order;

    public LowIncomeOrderEvent(ProductOrderAndItems order) {
        this.order = order;
    }

    public ProductOrderAndItems getOrder() {
        return order;
    }
}
