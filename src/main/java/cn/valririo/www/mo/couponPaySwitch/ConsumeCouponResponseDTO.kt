package cn.valririo.www.mo.couponPaySwitch

import java.math.BigDecimal

/** The service's answer to a coupon consumed: the coupon and the amount it paid. */
class ConsumeCouponResponseDTO {
    var couponCode: String? = null
    var amount: BigDecimal? = null
}
