/*
 * Immutable carrier filled by one constructor call: there are no setters, so the product and both
 * bounds are fixed once it is created.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A product's new highest and lowest stock, as sent to the server. */
public class SdkProductMinMaxStock implements Serializable {

    private long productUid;
    /**
     * Neither bound is checked against the other or against null; whatever the caller passes is
     * kept as given.
     */
    private BigDecimal maxStock;
    private BigDecimal minStock;

    public SdkProductMinMaxStock(long productUid, BigDecimal maxStock, BigDecimal minStock) {
        this.productUid = productUid;
        this.maxStock = maxStock;
        this.minStock = minStock;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getMaxStock() {
        return maxStock;
    }

    public BigDecimal getMinStock() {
        return minStock;
    }
}
