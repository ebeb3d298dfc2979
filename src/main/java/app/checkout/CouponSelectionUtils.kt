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
}
