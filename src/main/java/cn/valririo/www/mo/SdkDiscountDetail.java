/*
 * Records one discount on a ticket line as a serialisable bean of independent fields. Type, rate
 * and amount are joined by an optional promotion rule uid and three activity fields, all boxed or
 * BigDecimal so each stays null until set.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

/** One discount applied to a ticket line: its kind (a DiscountType name), rate in percent and amount. */
public class SdkDiscountDetail implements java.io.Serializable {
    /**
     * Held as a string rather than the enum, so any name, known or not, is stored without error.
     */
    private String discountType;
    private BigDecimal discountRate;
    private BigDecimal discountAmount;
    /**
     * A boxed Long, so null means no promotion rule is attached, where a primitive would read as
     * 0.
     */
    private Long promotionRuleUid;

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public BigDecimal getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(BigDecimal discountRate) {
        this.discountRate = discountRate;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(Long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    /**
     * Boxed, so it stays null unless set.
     */
    private Integer activityType;

    public Integer getActivityType() {
        return activityType;
    }

    public void setActivityType(Integer activityType) {
        this.activityType = activityType;
    }
    /**
     * This and discountTotalAmount are set separately from discountAmount; nothing here derives
     * one from another.
     */
    private BigDecimal activityPartOriginalTotalAmount;

    public BigDecimal getActivityPartOriginalTotalAmount() {
        return activityPartOriginalTotalAmount;
    }

    public void setActivityPartOriginalTotalAmount(BigDecimal activityPartOriginalTotalAmount) {
        this.activityPartOriginalTotalAmount = activityPartOriginalTotalAmount;
    }
    private BigDecimal discountTotalAmount;

    public BigDecimal getDiscountTotalAmount() {
        return discountTotalAmount;
    }

    public void setDiscountTotalAmount(BigDecimal discountTotalAmount) {
        this.discountTotalAmount = discountTotalAmount;
    }
}
