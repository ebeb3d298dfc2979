package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** An order held on the host (the main till) for a table: its state, whole-order discount and the coupons it carries. */
public class PendingOrder implements Serializable {
    private long uid;
    private PendingOrderState state;
    private BigDecimal discount;
    private BigDecimal entirePrice;
    private List<CouponCost> couponCosts = new ArrayList<>();

    /** A coupon the held order uses, as the host keeps it (the coupon as JSON). */
    public static class CouponCost implements Serializable {
        private String promotionCouponStr;

        public String getPromotionCouponStr() {
            return promotionCouponStr;
        }
    }

    public long getUid() {
        return uid;
    }

    public PendingOrderState getState() {
        return state;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getEntirePrice() {
        return entirePrice;
    }

    public List<CouponCost> getCouponCosts() {
        return couponCosts;
    }

    /** What the order comes to. */
    private BigDecimal totalAmount;

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
