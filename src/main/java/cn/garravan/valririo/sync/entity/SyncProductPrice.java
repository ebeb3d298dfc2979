/*
 * Holds a product's last buy price as a product uid and an amount. Both are boxed, so either may
 * be null when the sync leaves it out.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product's last buy price (table productprice).
 */
public class SyncProductPrice implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long productUid;
    private BigDecimal lastBuyPrice;

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getLastBuyPrice() {
        return lastBuyPrice;
    }

    public void setLastBuyPrice(BigDecimal lastBuyPrice) {
        this.lastBuyPrice = lastBuyPrice;
    }
}
