package cn.valririo.www.otto;

/** Asks the screens showing data to load it again; the type tells which data changed (59: a data sync). */
public class RefreshEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** What the refresh is about (an order number, a product uid ...), an intent it carries, and a delivery type. */
    private String content;
    private android.content.Intent data;
    private int deliveryTypeId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public android.content.Intent getData() {
        return data;
    }

    public void setData(android.content.Intent data) {
        this.data = data;
    }

    public int getDeliveryTypeId() {
        return deliveryTypeId;
    }

    public void setDeliveryTypeId(int deliveryTypeId) {
        this.deliveryTypeId = deliveryTypeId;
    }

    /** The online order the refresh is about (type 45: its refunds changed). */
    private cn.valririo.www.vo.web_order.ProductOrderAndItems productOrderAndItems;

    public cn.valririo.www.vo.web_order.ProductOrderAndItems getProductOrderAndItems() {
        return productOrderAndItems;
    }

    public void setProductOrderAndItems(cn.valririo.www.vo.web_order.ProductOrderAndItems productOrderAndItems) {
        this.productOrderAndItems = productOrderAndItems;
    }
}
