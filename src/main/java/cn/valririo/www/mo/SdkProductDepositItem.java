/*
 * Holds one deposited product line as plain mutable fields, each with a getter and setter. Nothing
 * is checked or derived, so every value is exactly what the last setter stored. It is
 * Serializable, so it can be written out with the object that holds it.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One product of a deposit: the product and its unit, its name, the quantity put in and the remark.
 */
public class SdkProductDepositItem implements Serializable {
    /**
     * The two ids are primitive longs, so an item that was never set reads 0 rather than null.
     */
    private long productUid;
    private long productUnitUid;
    private String productName;
    /**
     * A BigDecimal left unset stays null, so callers must check it before doing arithmetic on it.
     */
    private BigDecimal depositQuantity;
    private String remark;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getDepositQuantity() {
        return depositQuantity;
    }

    public void setDepositQuantity(BigDecimal depositQuantity) {
        this.depositQuantity = depositQuantity;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
