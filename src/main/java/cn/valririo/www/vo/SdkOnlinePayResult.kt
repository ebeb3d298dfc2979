package cn.valririo.www.vo

import java.io.Serializable
import java.math.BigDecimal

/** An online payment's answer: the order numbers it went under and the coupon fee taken off. */
class SdkOnlinePayResult : Serializable {
    private var couponFee: BigDecimal? = null
    private var localOrderNo: String? = null
    private var externalOrderNo: String? = null
    /** 2 paying, 3 paid, 4 closed, 5 cancelled, 6 refunded. */
    var payStatus: Int = 0

    fun getCouponFee(): BigDecimal? = couponFee
    fun setCouponFee(v: BigDecimal?) { couponFee = v }
    fun getLocalOrderNo(): String? = localOrderNo
    fun setLocalOrderNo(v: String?) { localOrderNo = v }
    fun getExternalOrderNo(): String? = externalOrderNo
    fun setExternalOrderNo(v: String?) { externalOrderNo = v }
}
