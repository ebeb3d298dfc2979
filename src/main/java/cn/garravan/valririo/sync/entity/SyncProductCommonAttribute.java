package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Per-product settings shared across stores (table productcommonattribute).
 */
public class SyncProductCommonAttribute implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long productUid;
    private Long brandUid;
    private int enableBatch;
    /** Minimum charge of a time-priced product. */
    private BigDecimal atLeastAmount;

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Long getBrandUid() {
        return brandUid;
    }

    public void setBrandUid(Long brandUid) {
        this.brandUid = brandUid;
    }

    public int getEnableBatch() {
        return enableBatch;
    }

    public void setEnableBatch(int enableBatch) {
        this.enableBatch = enableBatch;
    }

    public BigDecimal getAtLeastAmount() {
        return atLeastAmount;
    }

    public void setAtLeastAmount(BigDecimal atLeastAmount) {
        this.atLeastAmount = atLeastAmount;
    }
}
