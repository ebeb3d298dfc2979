package notice;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * The expected delivery time of a takeout order (a cook reminder).
 */
public class DeliverTimeNoticeEvent {
    private final ProductOrderAndItems order;
    /** The notice's details as JSON. */
    private final String info;

    public DeliverTimeNoticeEvent(ProductOrderAndItems order, String info) {
        this.order = order;
        this.info = info;
    }

    public ProductOrderAndItems getOrder() {
        return order;
    }

    public String getInfo() {
        return info;
    }
}
