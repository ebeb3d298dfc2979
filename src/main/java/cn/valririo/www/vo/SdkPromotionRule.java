/*
 * Names a rule by uid and name only; SdkPromotionCombo and SdkPromotionComboGroup hold it by
 * reference.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A promotion rule.
 */
public class SdkPromotionRule implements Serializable {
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
