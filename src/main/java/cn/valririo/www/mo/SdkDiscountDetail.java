package cn.valririo.www.mo;

import java.math.BigDecimal;

/** One discount applied to a ticket line: its kind (a DiscountType name), rate in percent and amount. */
public class SdkDiscountDetail implements java.io.Serializable {
    private String discountType;
    private BigDecimal discountRate;
    private BigDecimal discountAmount;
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
}
