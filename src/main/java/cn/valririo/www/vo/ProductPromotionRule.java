package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

import cn.garravan.valririo.checkout.domain.PromotionRule;

/** The promotion a product's price label shows: its promotion price and the promotion giving it. */
public class ProductPromotionRule implements Serializable {
    private final BigDecimal promotionPrice;
    private final PromotionRule promotion;

    public ProductPromotionRule(BigDecimal promotionPrice, PromotionRule promotion) {
        this.promotionPrice = promotionPrice;
        this.promotion = promotion;
    }

    public BigDecimal getPromotionPrice() {
        return promotionPrice;
    }

    public PromotionRule getPromotion() {
        return promotion;
    }
}
