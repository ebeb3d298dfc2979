package cn.valririo.www.mo.couponPaySwitch

/** A coupon sent to the coupon service: how many of it, its code and the coupon order it came with. */
class CouponInfo(val qty: Int, val couponCode: String?, val couponOrderNo: String?)
