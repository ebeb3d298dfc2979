/*
 * A plain holder of one promotion's figures for a shift, filled through setters and read back
 * through getters; it does no arithmetic of its own.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The quantity and discount one promotion gave in a cashier's shift.
 */
public class PromotionSummary implements Serializable {
    /**
     * A primitive long, so an unset rule id reads as 0 rather than null.
     */
    private long promotionRuleUid;
    private String promotionName;
    /**
     * Both amounts start null and stay so until set, so calling add on them before a setter runs
     * throws NullPointerException.
     */
    private BigDecimal qty;
    private BigDecimal discountAmount;

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }
}
