/*
 * Plain holder with getters and setters only; nothing is checked or derived, and each list is
 * stored as the caller passes it.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * The member's choices for a held order: points paid, point exchange, pass products and the
 * promotion coupons, put back into the sale when the order is taken up again.
 */
public class CustomerPromotionInfo implements Serializable {
    /**
     * Nullable BigDecimal; null means it was never set.
     */
    private BigDecimal payPoint;
    /**
     * An int option, 0 until set.
     */
    private int usePointEx;
    /**
     * An int option, 0 until set.
     */
    private int usePassProductOption;
    /**
     * Null until set, as the setter stores whatever list it is given.
     */
    private List<Long> expectedCustomerPassProductUids;
    /**
     * CustomerPromotionCoupon instances compare equal by code, so two entries with one code count
     * as the same coupon in a set or in contains.
     */
    private List<CustomerPromotionCoupon> promotionCoupons;

    public BigDecimal getPayPoint() {
        return payPoint;
    }

    public void setPayPoint(BigDecimal payPoint) {
        this.payPoint = payPoint;
    }

    public int getUsePointEx() {
        return usePointEx;
    }

    public void setUsePointEx(int usePointEx) {
        this.usePointEx = usePointEx;
    }

    public int getUsePassProductOption() {
        return usePassProductOption;
    }

    public void setUsePassProductOption(int usePassProductOption) {
        this.usePassProductOption = usePassProductOption;
    }

    public List<Long> getExpectedCustomerPassProductUids() {
        return expectedCustomerPassProductUids;
    }

    public void setExpectedCustomerPassProductUids(List<Long> expectedCustomerPassProductUids) {
        this.expectedCustomerPassProductUids = expectedCustomerPassProductUids;
    }

    public List<CustomerPromotionCoupon> getPromotionCoupons() {
        return promotionCoupons;
    }

    public void setPromotionCoupons(List<CustomerPromotionCoupon> promotionCoupons) {
        this.promotionCoupons = promotionCoupons;
    }
}
