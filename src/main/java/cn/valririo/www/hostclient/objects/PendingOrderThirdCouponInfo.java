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
}
