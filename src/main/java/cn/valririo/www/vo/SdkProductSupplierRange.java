/*
 * Stores one product–supplier link as a mutable serializable bean with plain getters and setters
 * and no logic of its own.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A supplier a product may be bought from (table productsupplierrange); isDefault 1 marks the
 * product's default supplier.
 */
public class SdkProductSupplierRange implements Serializable {
    /**
     * The link row's own uid; productUid and supplierUid name its two ends.
     */
    private long uid;
    private long productUid;
    private long supplierUid;
    /**
     * An int flag that reads 0 unless set.
     */
    private int isDefault;
    /**
     * Another int that reads 0 unless set; nothing in this bean gives its values a meaning.
     */
    private int sourceType;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
