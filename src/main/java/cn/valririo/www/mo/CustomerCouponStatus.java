package cn.valririo.www.mo;

/** Where a member's coupon stands: usable now, not usable (not started, or its promotion gone), or past its end. */
public enum CustomerCouponStatus {
    VALID, INVALID, EXPIRED
}
