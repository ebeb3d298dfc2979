/*
 * Holds one consumed material as a serializable bean with a setter for each field. clone gives a
 * separate copy, so a caller can change one cost's fields without touching the other's.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A material a production uses up: the product, its unit and the quantity.
 */
public class StockCost implements Serializable, Cloneable {
    private long productUid;
    private Long productUnitUid;
    private BigDecimal productUnitQuantity;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getProductUnitQuantity() {
        return productUnitQuantity;
    }

    public void setProductUnitQuantity(BigDecimal productUnitQuantity) {
        this.productUnitQuantity = productUnitQuantity;
    }

    /**
     * Object.clone copies the fields one by one, so the BigDecimal quantity is shared between both
     * copies; that is harmless because BigDecimal is immutable.
     */
    @Override
    public StockCost clone() {
        try {
            return (StockCost) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen while the class implements Cloneable, so it is raised as an error
            // instead of being declared.
            throw new AssertionError(e);
        }
    }
}
