package app.checkout

import cn.valririo.www.vo.SdkCustomerPayMethod
import java.math.BigDecimal

/**
 * The amounts the pay methods take in combined pay, as the discount calculation reads them
 * (some promotions depend on the pay method).
 */
object DiscountContextHolder {
    @JvmField
    val payAmounts = LinkedHashMap<SdkCustomerPayMethod, BigDecimal>()

    @JvmStatic
    fun putPayAmount(payMethod: SdkCustomerPayMethod?, amount: BigDecimal?) {
        if (payMethod == null) return
        if (amount == null) payAmounts.remove(payMethod) else payAmounts[payMethod] = amount
    }

    @JvmStatic
    fun getInstance(): DiscountContextHolder = this

    /** The context of the sale's last calculation (before the first, the one the checkout fills for the next). */
    val discountContext: cn.garravan.valririo.checkout.vo.DiscountContext
        get() = SellingManager.instance.state.discountResult?.discountContext ?: SellingManager.getDiscountContext()
}
