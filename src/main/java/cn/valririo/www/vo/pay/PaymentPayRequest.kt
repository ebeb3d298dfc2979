package cn.valririo.www.vo.pay

import cn.valririo.www.vo.SdkCustomerPayMethod
import java.io.Serializable
import java.math.BigDecimal

/**
 * What the checkout hands the online pay screen: the code the customer showed, the pay method,
 * the ticket's uid, the amount, the product lines and the cashier's job number.
 */
class PaymentPayRequest(
    val payCode: String,
    val payMethod: SdkCustomerPayMethod,
    val ticketUid: Long,
    val amount: BigDecimal?,
    val productItems: Any?,
    val pos: String?
) : Serializable {
    private var billInfo: String? = null
    private var newOnlinePay: Boolean = false

    fun getBillInfo(): String? = billInfo
    fun setBillInfo(billInfo: String?) { this.billInfo = billInfo }
    fun isNewOnlinePay(): Boolean = newOnlinePay
    fun setNewOnlinePay(newOnlinePay: Boolean) { this.newOnlinePay = newOnlinePay }
}
