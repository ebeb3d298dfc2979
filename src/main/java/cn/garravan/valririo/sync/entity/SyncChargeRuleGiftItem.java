/*
 * Plain holder of one gift row, tied to its recharge rule by chargeRuleUid; fields are stored and
 * returned as given, with no checks.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/** One gift of a mixed recharge rule: giftType 0 money (giftAmount), other types cards or products. */
public class SyncChargeRuleGiftItem {
    private long uid;
    private long chargeRuleUid;
    /**
     * Boxed, so an unset type reads null, and unboxing it, as in a comparison with an int, throws
     * NullPointerException.
     */
    private Integer giftType;
    private BigDecimal giftAmount;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getChargeRuleUid() {
        return chargeRuleUid;
    }

    public void setChargeRuleUid(long chargeRuleUid) {
        this.chargeRuleUid = chargeRuleUid;
    }

    public Integer getGiftType() {
        return giftType;
    }

    public void setGiftType(Integer giftType) {
        this.giftType = giftType;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }
}
