package notice;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * A takeout platform changed the memo of an order.
 */
public class MemoNoticeEvent {
    private final ProductOrderAndItems order;
    /** The notice's details as JSON. */
    private final String info;

    public MemoNoticeEvent(ProductOrderAndItems order, String info) {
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
