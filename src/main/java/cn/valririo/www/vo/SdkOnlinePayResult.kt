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

    // what the pay service took: the amount received, what the third party received (the rest is
    // its discount), the discount's detail and the vouchers used
    private var receiptAmount: BigDecimal? = null
    private var thirdPartReceiptAmount: BigDecimal? = null
    private var discountDetail: cn.valririo.www.mo.SdkDiscountDetail? = null
    private var voucherInfos: List<VoucherInfo>? = null

    fun getReceiptAmount(): BigDecimal? = receiptAmount
    fun getThirdPartReceiptAmount(): BigDecimal? = thirdPartReceiptAmount
    fun getDiscountDetail(): cn.valririo.www.mo.SdkDiscountDetail? = discountDetail
    fun getVoucherInfos(): List<VoucherInfo>? = voucherInfos
}
