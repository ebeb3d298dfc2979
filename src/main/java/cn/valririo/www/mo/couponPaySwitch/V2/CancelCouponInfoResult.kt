package cn.valririo.www.mo.couponPaySwitch.V2

import java.io.Serializable

/** The answer to cancelling group-buy coupons (second service): one entry per coupon. */
class CancelCouponInfoResult : Serializable {
    var cancelCouponInfoList: List<CancelCouponInfo> = ArrayList()
}
