package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

/** A third-party platform's coupon used on a pending order: its name and the time it runs out. */
public class PendingOrderThirdCouponInfo implements Serializable {
    private long pendingOrderUid;
    private String couponName;
    private String endTime;

    public long getPendingOrderUid() {
        return pendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.pendingOrderUid = pendingOrderUid;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /** The coupon's code, the pay method it was taken under, the coupon service's answer (JSON, PrepareCouponResponseDTO). */
    private String code;
    private int paymethodCode;
    private String commonCouponItem;
    /** When it was used, by whom, and what it took off. */
    private String usedTime;
    private String operator;
    private java.math.BigDecimal amount;

    public String getCode() {
        return code;
    }

    public int getPaymethodCode() {
        return paymethodCode;
    }

    public String getCommonCouponItem() {
        return commonCouponItem;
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
