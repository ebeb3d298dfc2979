package cn.valririo.www.mo.couponPaySwitch;

import java.io.Serializable;

/** The answer to cancelling the coupon payment of an order ("success" when cancelled). */
public class CouponCancelOrderResponse implements Serializable {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
