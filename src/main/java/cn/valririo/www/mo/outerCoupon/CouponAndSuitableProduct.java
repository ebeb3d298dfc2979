package cn.valririo.www.mo.outerCoupon;

import java.io.Serializable;

import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkProduct;

/** A coupon found for a scanned code (its source type: 0 the shop's own, else an outer platform's) with the product or combo group it is used on. */
public class CouponAndSuitableProduct implements Serializable {
    private CustomerPromotionCoupon promotionCoupon;
    private int sourceType;
    private SdkProduct suitableProduct;
    private PromotionComboGroup suitableComboGroup;

    public CustomerPromotionCoupon getPromotionCoupon() {
        return promotionCoupon;
    }

    public int getSourceType() {
        return sourceType;
    }

    public SdkProduct getSuitableProduct() {
        return suitableProduct;
    }

    public PromotionComboGroup getSuitableComboGroup() {
        return suitableComboGroup;
    }
}
