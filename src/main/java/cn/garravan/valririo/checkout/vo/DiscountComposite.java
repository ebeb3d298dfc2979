package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One discount applied to a basket item: its kind, the rate it came to (percent of the price
 * before it, 100 none) and the money it took off; promotionRuleUid for a promotion.
 */
public class DiscountComposite implements Serializable {
    private final DiscountType discountType;
    private final BigDecimal discount;
    private final BigDecimal discountMoney;
    private final long promotionRuleUid;

    public DiscountComposite(DiscountType discountType, BigDecimal discount, BigDecimal discountMoney, long promotionRuleUid) {
        this.discountType = discountType;
        this.discount = discount;
        this.discountMoney = discountMoney;
        this.promotionRuleUid = promotionRuleUid;
    }

    public DiscountType getDiscountType() {
        return discountType;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getDiscountMoney() {
        return discountMoney;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }
}
