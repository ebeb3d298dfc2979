package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

/**
 * A group-buy coupon as the coupon service found it by its code: its name and kind (100 a voucher,
 * else a set meal), the price it was bought at and what it is worth, how many of it one order must
 * and may use, the amount a use books, and (once calculated for the order) what it pays.
 */
class PrepareCouponResponseDTO : Serializable {
    var couponCode: String? = null
    var couponOrderNo: String? = null
    /** The till's order the coupon was used on. */
    var localOrderNo: String? = null
    var couponName: String? = null
    var couponType: Int? = null
    var originalPrice: BigDecimal = BigDecimal.ZERO
    var totalAmount: BigDecimal = BigDecimal.ZERO
    var minConsume: Int = 1
    var maxConsume: Int = 1
    var bookAmount: BigDecimal = BigDecimal.ZERO
    var dealValue: BigDecimal = BigDecimal.ZERO
}
