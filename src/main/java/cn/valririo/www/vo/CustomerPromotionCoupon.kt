package cn.valririo.www.vo

import cn.valririo.www.mo.CustomerCoupon
import java.io.Serializable
import java.math.BigDecimal

/** A coupon a member holds (its code and dates, as CustomerCoupon), with its promotion and the amount it takes off. */
class CustomerPromotionCoupon : CustomerCoupon(), Serializable {
    var promotionCoupon: SdkPromotionCoupon = SdkPromotionCoupon()
    var amount: BigDecimal? = null
    /** Typed or scanned at the till (not one of the member's coupons); the code it was found by (an outer code). */
    var isManualAdd: Boolean = false

    /** Two coupons of one code are the same coupon. */
    override fun equals(other: Any?): Boolean =
        other is CustomerPromotionCoupon && (if (code == null) this === other else code == other.code)

    override fun hashCode(): Int = code?.hashCode() ?: System.identityHashCode(this)

    var originalCode: String? = null
    /** The tab it was found in (0 general, 3/5 an outer platform's) and the outer code's source type. */
    var type: Int = 0
    var sourceType: Int = 0

    /** With merging on: the member's coupons of the same promotion shown as this one, and how many are picked. */
    var mergeCoupons: MutableList<CustomerPromotionCoupon> = ArrayList()
    var selectedCounts: Int = 0

    /** The merged coupons picked: the first selectedCounts of them; the last of those. */
    val selectedCoupons: List<CustomerPromotionCoupon>
        get() = ArrayList(mergeCoupons.subList(0, selectedCounts.coerceIn(0, mergeCoupons.size)))
    val lastSelectedCoupon: CustomerPromotionCoupon
        get() = mergeCoupons[selectedCounts - 1]

    /** The sale's coupon made from the member's coupon (if any) and the promotion its code belongs to. */
    class Builder(private val customerCoupon: CustomerCoupon?, private val promotionCoupon: SdkPromotionCoupon) {
        private var manualAdd = false
        private var code: String? = null

        /** A coupon found by a code typed or scanned at the till (manualAdd) or a custom-code coupon, under that code. */
        constructor(manualAdd: Boolean, code: String?, promotionCoupon: SdkPromotionCoupon) : this(null as CustomerCoupon?, promotionCoupon) {
            this.manualAdd = manualAdd
            this.code = code
        }

        constructor(code: String?, promotionCoupon: SdkPromotionCoupon) : this(false, code, promotionCoupon)

        fun create(): CustomerPromotionCoupon {
            val coupon = CustomerPromotionCoupon()
            coupon.isManualAdd = manualAdd
            coupon.code = code
            customerCoupon?.let {
                coupon.uid = it.uid
                coupon.customerUid = it.customerUid
                coupon.promotionCouponUid = it.promotionCouponUid
                coupon.code = it.code
                coupon.createdDateTime = it.createdDateTime
                coupon.expiredDate = it.expiredDate
                coupon.isValid = it.isValid
            }
            if (coupon.promotionCouponUid == 0L) {
                coupon.promotionCouponUid = promotionCoupon.uid
            }
            coupon.promotionCoupon = promotionCoupon
            return coupon
        }
    }
}
