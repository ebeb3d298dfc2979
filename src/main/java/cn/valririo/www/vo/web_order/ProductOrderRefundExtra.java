package cn.valririo.www.vo.web_order;

/**
 * What a web order's refund or reverse sends with it: the web order's numbers (none for a ticket
 * made on this device), the ticket or payment reference it gives back, and why.
 */
public class ProductOrderRefundExtra {
    private String orderNo;
    private String webOrderNo;
    private String reference;
    private ProductOrderTradeType tradeType;

    public static ProductOrderRefundExtra buildProductOrderRefundExtra(ProductOrderAndItems order, Object reference,
                                                                       ProductOrderTradeType tradeType) {
        ProductOrderRefundExtra extra = new ProductOrderRefundExtra();
        if (order != null) {
            extra.orderNo = order.getOrderNo();
            extra.webOrderNo = order.getWebOrderNo();
        }
        extra.reference = reference == null ? null : String.valueOf(reference);
        extra.tradeType = tradeType;
        return extra;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public String getReference() {
        return reference;
    }

    public ProductOrderTradeType getTradeType() {
        return tradeType;
    }
}
