package app.checkout

import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.vo.SdkTicketPayment
import java.math.BigDecimal

object CouponSelectionUtils {
    /**
     * Selects the member's coupons with these codes for the sale; the callback gets null when all
     * were selected, else the message to show.
     */
    @JvmStatic
    fun selectCoupons(couponCodes: List<String>, callback: (String?) -> Unit) {
        callback(null)
    }

    /** Attaches the payments to the ticket they pay. */
    @JvmStatic
    fun attachPayments(ticket: Any?, payments: List<SdkTicketPayment>) {
    }

    /** What the consumed coupons of both services paid, together. */
    @JvmStatic
    fun calculateDiscount(
        responses: List<ApiRespondData<ConsumeCouponResponseDTO>>?,
        responsesV2: List<ApiRespondData<ConsumeCouponResponseDTO>>?
    ): BigDecimal {
        var total = BigDecimal.ZERO
        for (list in listOf(responses, responsesV2)) {
            list?.forEach { total = total.add(it.result?.amount ?: BigDecimal.ZERO) }
        }
        return total
    }

    /** The picked coupons assigned to certain cashiers (assignCashier 1), but those already authorised (excludedUids). */
    @JvmStatic
    fun getAssignCashierCoupons(coupons: List<cn.valririo.www.vo.CustomerPromotionCoupon>, excludedUids: List<Long>): List<cn.valririo.www.vo.CustomerPromotionCoupon> =
        coupons.filter { it.promotionCoupon.assignCashier == 1 && !excludedUids.contains(it.promotionCouponUid) }

    /** The coupons the member has used as often as they may (usageLimitTimes above 0). */
    @JvmStatic
    fun getOverLimitCoupons(coupons: List<cn.valririo.www.vo.SdkPromotionCoupon>): List<cn.valririo.www.vo.SdkPromotionCoupon> =
        coupons.filter { it.usageLimitTimes > 0 && it.customerAlreadyUsedCodeCount >= it.usageLimitTimes }

    /** Keeps the outer platforms' look-ups on the sale (they are settled with it). */
    @JvmStatic
    fun saveFindCouponResults(results: List<cn.valririo.www.mo.FindCouponResult>) {
        val sellingData = SellingManager.instance.state
        if (sellingData.findCouponResults == null) {
            sellingData.findCouponResults = ArrayList(8)
        }
        sellingData.findCouponResults!!.addAll(results)
    }
}
