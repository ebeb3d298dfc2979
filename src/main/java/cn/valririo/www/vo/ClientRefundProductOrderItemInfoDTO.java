package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A web order's line returned through the order service: its product, the quantity returned and the line's amount. */
public class ClientRefundProductOrderItemInfoDTO implements Serializable {
    private final long productUid;
    private final String productName;
    private final BigDecimal refundQuantity;
    private final BigDecimal totalAmount;

    public ClientRefundProductOrderItemInfoDTO(long productUid, String productName, BigDecimal refundQuantity, BigDecimal totalAmount) {
        this.productUid = productUid;
        this.productName = productName;
        this.refundQuantity = refundQuantity;
        this.totalAmount = totalAmount;
    }
}
