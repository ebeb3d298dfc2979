package cn.valririo.www.mo.couponPaySwitch

import java.math.BigDecimal

/** The service's answer to a coupon consumed: the coupon and the amount it paid; for a calculation, each coupon with what it pays. */
class ConsumeCouponResponseDTO {
    var couponCode: String? = null
    var amount: BigDecimal? = null
    var prepareCouponResponseDTOs: List<PrepareCouponResponseDTO> = ArrayList()
}
