package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** A category of the shop's custom-code coupons (table promotioncouponcustomcodecategory, synced). */
public class SyncPromotionCouponCustomCodeCategory implements Serializable {
    private long uid;
    private String name;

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
}
