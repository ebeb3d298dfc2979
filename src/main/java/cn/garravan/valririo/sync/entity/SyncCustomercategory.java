package cn.garravan.valririo.sync.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A member category as synced to the local table customercategory: uid, name, the discount its members get, enabled or not.
 */
public class SyncCustomercategory implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String name;
    private BigDecimal discount;
    private int enable;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
