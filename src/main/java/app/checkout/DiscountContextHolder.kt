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
}
