/*
 * Carries the results of one takeout poll as lists of orders: the new ones and the cancelled ones,
 * and with the three-list constructor also the changed ones. Each list is kept as the caller
 * passed it, so a null argument stays null.
 */
package cn.valririo.www.otto;

import java.util.List;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * Takeout orders polled from the platforms: the new ones and the cancelled ones.
 */
public class TakeOutOrderEvent {
    private final List<ProductOrderAndItems> insertOrderList;
    private final List<ProductOrderAndItems> cancelOrderList;

    public TakeOutOrderEvent(List<ProductOrderAndItems> insertOrderList, List<ProductOrderAndItems> cancelOrderList) {
        this.insertOrderList = insertOrderList;
        this.cancelOrderList = cancelOrderList;
    }

    public List<ProductOrderAndItems> getInsertOrderList() {
        return insertOrderList;
    }

    public List<ProductOrderAndItems> getCancelOrderList() {
        return cancelOrderList;
    }

    /** Orders whose data changed. */
    private List<ProductOrderAndItems> updateOrderList;

    /**
     * Runs the two-list constructor first so its final fields are set, and then adds the update
     * list.
     */
    public TakeOutOrderEvent(List<ProductOrderAndItems> insertOrderList, List<ProductOrderAndItems> cancelOrderList,
                             List<ProductOrderAndItems> updateOrderList) {
        this(insertOrderList, cancelOrderList);
        this.updateOrderList = updateOrderList;
    }

    /**
     * Null for an event built with the two-list constructor.
     */
    public List<ProductOrderAndItems> getUpdateOrderList() {
        return updateOrderList;
    }
}
