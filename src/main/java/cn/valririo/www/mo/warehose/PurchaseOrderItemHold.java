package cn.valririo.www.mo.warehose;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A quantity kept on this device for an order line (by barcode) until the order is committed: the order id, the quantity and the gift quantity.
 */
public class PurchaseOrderItemHold implements Serializable {
    private long purchaseOrderId;
    private String barcode;
    private BigDecimal quantity = BigDecimal.ZERO;
    private BigDecimal giftQuantity = BigDecimal.ZERO;

    public long getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public void setPurchaseOrderId(long purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getGiftQuantity() {
        return giftQuantity;
    }

    public void setGiftQuantity(BigDecimal giftQuantity) {
        this.giftQuantity = giftQuantity;
    }

    private long productUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
}
