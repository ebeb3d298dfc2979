package cn.valririo.www.mo.pay_data

import java.math.BigDecimal

/**
 * A row of the checkout's pay list: a name, a line of detail, the amount (negative for a
 * deduction) and what it is (type 8 a coupon; index the pay method's code).
 */
class PayInfoData {
    var name: String? = null
    var info: String? = null
    var result: BigDecimal = BigDecimal.ZERO
    var type: Int = 0
    var index: Int = 0
    var couponUid: Long = 0
    var discountType: Any? = null
    /** The coupon this row pays with, or "" when none. */
    var couponName: String = ""
}
