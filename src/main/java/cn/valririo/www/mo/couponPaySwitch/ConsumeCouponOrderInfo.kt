package cn.valririo.www.mo.couponPaySwitch

import java.math.BigDecimal

/** The order coupons are consumed for: its local number and the amount it comes to. */
class ConsumeCouponOrderInfo(val localOrderNo: String?, val amount: BigDecimal?)
