/*
 * Holds one serial number of a product with its uid, product and state. Identity rests on the sn
 * text alone, so hash-based collections hold at most one record per serial number.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * A serial number of a product (table productsn); state 1 in stock, 2 sold. Two records with the
 * same sn are the same serial number.
 */
public class SyncProductSN implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long uid;
    private Long productUid;
    private String sn;
    /**
     * A primitive, so a record built without a state reads 0, which is neither in stock nor sold.
     */
    private int state;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SyncProductSN)) {
            return false;
        }
        // Ignores uid, productUid and state, so the same sn under two products compares equal. Two
        // null sns are also equal. The instanceof test lets subclasses match.
        return Objects.equals(sn, ((SyncProductSN) o).sn);
    }

    @Override
    public int hashCode() {
        // Hashes only sn, matching equals. Changing sn while the record sits in a HashSet or
        // HashMap leaves it under its old hash, so lookups stop finding it.
        return Objects.hashCode(sn);
    }
}
