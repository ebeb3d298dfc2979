package cn.valririo.www.otto;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/** An online order's state changed elsewhere; the takeout list redraws or drops its row. */
public class TakeOutRefreshStateEvent {
    private final ProductOrderAndItems productOrderAndItems;

    public TakeOutRefreshStateEvent(ProductOrderAndItems productOrderAndItems) {
        this.productOrderAndItems = productOrderAndItems;
    }

    public ProductOrderAndItems getProductOrderAndItems() {
        return productOrderAndItems;
    }
}
