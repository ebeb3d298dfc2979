package cn.valririo.www.mo.outerCoupon;

/** Which platform a scanned coupon code comes from (its source type; 0: the shop's own). */
public class ThirdCouponTypeResponse {
    private int sourceType;

    public int getSourceType() {
        return sourceType;
    }
}
