package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

import cn.garravan.valririo.sync.entity.SyncProductBatch;

/**
 * A batch of a product chosen for a line, with the quantity taken from (or put into) it.
 */
public class SdkProductBatch implements Serializable {
    private SyncProductBatch productBatch;
    private BigDecimal qty;

    public SdkProductBatch(SyncProductBatch productBatch, BigDecimal qty) {
        this.productBatch = productBatch;
        this.qty = qty;
    }

    public SyncProductBatch getProductBatch() {
        return productBatch;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }
    private BigDecimal originalQty;

    public BigDecimal getOriginalQty() {
        return originalQty;
    }

    public void setOriginalQty(BigDecimal originalQty) {
        this.originalQty = originalQty;
    }
}
