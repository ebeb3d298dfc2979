package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * What a discount calculation gave: the basket items with their discounts and amounts, and the total; beside the
 * lines, the sale's tax, service fee and rounding.
 */
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountContext;

/** What a discount calculation gave: the basket items with their discounts and amounts, and the total;
 * beside the lines, the tax, service fee and rounding. */
public class DiscountResult implements Serializable {
    private final DiscountContext discountContext;
    private final List<BasketItem> discountBasketItems;
    private final BigDecimal totalAmount;

    public DiscountResult() {
        this(null, null, BigDecimal.ZERO);
    }

    public DiscountResult(DiscountContext discountContext, List<BasketItem> discountBasketItems, BigDecimal totalAmount) {
        this.discountContext = discountContext;
        this.discountBasketItems = discountBasketItems;
        this.totalAmount = totalAmount;
    }

    public DiscountContext getDiscountContext() {
        return discountContext;
    }

    public List<BasketItem> getDiscountBasketItems() {
        return discountBasketItems;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }


    private BigDecimal taxFee = BigDecimal.ZERO;
    private BigDecimal serviceFee = BigDecimal.ZERO;
    private BigDecimal rounding = BigDecimal.ZERO;

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public BigDecimal getRounding() {
        return rounding;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    // ---- what the checkout reads of the member's points and the additional fees

    /** The member's points the calculation applied, and the money they pay. */
    public static class ApplyingCustomerPoint {
        private BigDecimal appliedMoneyFromCustomerPoint = BigDecimal.ZERO;
        private BigDecimal appliedCustomerPoint = BigDecimal.ZERO;

        public BigDecimal getAppliedCustomerPoint() {
            return appliedCustomerPoint;
        }

        public BigDecimal getAppliedMoneyFromCustomerPoint() {
            return appliedMoneyFromCustomerPoint;
        }
    }

    /** The parts of the result the engine optimised for the member (points applied). */
    public static class DiscountOptimization {
        private final ApplyingCustomerPoint applyingCustomerPoint = new ApplyingCustomerPoint();

        public ApplyingCustomerPoint getApplyingCustomerPoint() {
            return applyingCustomerPoint;
        }
    }

    private final DiscountOptimization discountOptimization = new DiscountOptimization();
    private BigDecimal customerRewardPoint;
    private final java.util.Map<String, BigDecimal> additionalFees = new java.util.HashMap<>();

    public DiscountOptimization getDiscountOptimization() {
        return discountOptimization;
    }

    /** The points the member earns with this sale, or null. */
    public BigDecimal getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    /** The total of one kind of additional fee ("surcharge" ...), zero when none. */
    public BigDecimal getTotalAdditionalFee(String type) {
        BigDecimal fee = additionalFees.get(type);
        return fee == null ? BigDecimal.ZERO : fee;
    }

    /** The discount the coupon of this code gave in the result (zero when it gave none). */
    public BigDecimal getUsedCouponDiscountMoney(String couponCode) {
        BigDecimal fee = additionalFees.get("coupon:" + couponCode);
        return fee == null ? BigDecimal.ZERO : fee;
    }
    /** The codes of the coupons this calculation took (the engine applies none of the customer's coupons). */
    private final List<String> usedCouponCodes = new java.util.ArrayList<>();
    public List<String> getUsedCouponCodes() {
        return usedCouponCodes;
    }

    /** The tax on the service fee (an additional fee of kind "serviceTax"), zero when none. */
    public BigDecimal getServiceTaxFee() {
        return getTotalAdditionalFee("serviceTax");
    }
}
