package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** An order held on the host (the main till) for a table: its state, whole-order discount and the coupons it carries. */
public class PendingOrder implements Serializable, Cloneable {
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

        /** The coupon (as JSON) used on the order at this table, and what it took off. */
        public CouponCost(String promotionCouponStr, long pendingOrderUid, long tableUid, String usedTime, java.math.BigDecimal amount) {
            this.promotionCouponStr = promotionCouponStr;
            this.pendingOrderUid = pendingOrderUid;
            this.tableUid = tableUid;
            this.usedTime = usedTime;
            this.amount = amount;
        }

        public CouponCost() {
        }

        /** The pending order the coupon was used on. */
        private long pendingOrderUid;

        public long getPendingOrderUid() {
            return pendingOrderUid;
        }

        public void setPendingOrderUid(long pendingOrderUid) {
            this.pendingOrderUid = pendingOrderUid;
        }

        /** The table of that order; when the coupon was used, by whom, and what it took off. */
        private long tableUid;
        private String usedTime;
        private String operator;
        private java.math.BigDecimal amount;

        public long getTableUid() {
            return tableUid;
        }

        public String getUsedTime() {
            return usedTime;
        }

        public String getOperator() {
            return operator;
        }

        public java.math.BigDecimal getAmount() {
            return amount;
        }
    }

    @Override
    public PendingOrder clone() {
        try {
            return (PendingOrder) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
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

    private long cashierUid;

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    /** The order's note. */
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private long customerUid;

    public long getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    private int peopleCount;

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    /** The order's service fees, one by one (none: the single serviceFee counts). */
    private java.util.List<ServiceFeeInfo> serviceFeeInfos;

    public java.util.List<ServiceFeeInfo> getServiceFeeInfos() {
        return serviceFeeInfos;
    }

    public void setServiceFeeInfos(java.util.List<ServiceFeeInfo> serviceFeeInfos) {
        this.serviceFeeInfos = serviceFeeInfos;
    }

    /** The order's service fee when it is not kept fee by fee. */
    private BigDecimal serviceFee;

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    /** The guiders of the whole order (SdkSaleGuider list as JSON). */
    private String guiders;

    public String getGuiders() {
        return guiders;
    }

    public void setGuiders(String guiders) {
        this.guiders = guiders;
    }

    /** Raised on each change, so a change made meanwhile elsewhere is seen. */
    private long rowVersion;

    public long getRowVersion() {
        return rowVersion;
    }

    public void setRowVersion(long rowVersion) {
        this.rowVersion = rowVersion;
    }

    private long openTableCashierUid;

    public long getOpenTableCashierUid() {
        return openTableCashierUid;
    }

    public void setOpenTableCashierUid(long openTableCashierUid) {
        this.openTableCashierUid = openTableCashierUid;
    }

    private String createdDateTime;

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }
}
