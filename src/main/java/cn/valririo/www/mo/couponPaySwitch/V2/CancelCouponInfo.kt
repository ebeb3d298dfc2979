package cn.valririo.www.mo.couponPaySwitch.V2

import java.io.Serializable

/** One cancelled group-buy coupon: its state ("SUCCESS" when cancelled) and the service's message. */
class CancelCouponInfo : Serializable {
    var cancelCouponState: String? = null
    var desc: String? = null
}
