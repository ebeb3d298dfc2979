/*
 * Carries a list of online orders with their items on the bus. The list comes in through the
 * constructor or the setter and is returned as that same list.
 */
package cn.valririo.www.otto;

import java.util.List;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * New online orders arrived; the sale screen rings for the first one.
 */
public class OrderRingEvent {
    private List<ProductOrderAndItems> productOrderAndItemsList;

    public OrderRingEvent(List<ProductOrderAndItems> productOrderAndItemsList) {
        this.productOrderAndItemsList = productOrderAndItemsList;
    }

    public List<ProductOrderAndItems> getProductOrderAndItemsList() {
        return productOrderAndItemsList;
    }

    /**
     * With this constructor, getProductOrderAndItemsList returns null until the setter runs.
     */
    public OrderRingEvent() {
    }

    public void setProductOrderAndItemsList(List<ProductOrderAndItems> productOrderAndItemsList) {
        this.productOrderAndItemsList = productOrderAndItemsList;
    }
}
