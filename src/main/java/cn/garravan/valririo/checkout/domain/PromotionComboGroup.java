package cn.garravan.valririo.checkout.domain;

import java.io.Serializable;

/** A combo group a coupon applies to, named by its uid (the shop's combo group of that uid). */
public class PromotionComboGroup implements Serializable {
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
