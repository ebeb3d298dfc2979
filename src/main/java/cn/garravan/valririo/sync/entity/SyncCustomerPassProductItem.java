/*
 * Plain holder of one allowance row; SyncCustomerPassProduct keeps a list of these in
 * customerPassProductItems, and every key here is a primitive long that reads 0 until set.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One product a member's pass product may be used on, with the times left for it.
 */
public class SyncCustomerPassProductItem implements Serializable {

    private long uid;
    private long customerPassProductUid;
    private long productUid;
    /**
     * Decimal like the parent's count; compare with compareTo, as equals treats 1.0 and 1.00 as
     * different.
     */
    private BigDecimal availableTimes;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(BigDecimal availableTimes) {
        this.availableTimes = availableTimes;
    }
}
