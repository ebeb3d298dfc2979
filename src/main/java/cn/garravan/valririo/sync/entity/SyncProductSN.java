package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * A serial number of a product the store holds (state 1: in stock, 2: sold).
 */
public class SyncProductSN implements Serializable {
    private long uid;
    private long productUid;
    private String sn;
    private int state;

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
}
