package cn.valririo.www.otto;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * A reminder a takeout platform sent about one of its orders.
 */
public class TakeoutNotifyRemindEvent {
    /** The platform's notice code: "173" cook reminder, "174" delivery time changed, "175" memo changed. */
    private final String type;
    private final ProductOrderAndItems productOrderAndItems;
    /** The notice's details as JSON. */
    private final String info;

    public TakeoutNotifyRemindEvent(String type, ProductOrderAndItems productOrderAndItems, String info) {
        this.type = type;
        this.productOrderAndItems = productOrderAndItems;
        this.info = info;
    }

    public String getType() {
        return type;
    }

    public ProductOrderAndItems getProductOrderAndItems() {
        return productOrderAndItems;
    }

    public String getInfo() {
        return info;
    }
}
